/*
 * Drives PlatformSDK as the native game would: Operate records what reaches the channel SDK, and
 * GameServer records the data uploads. Before each test, Operate's static fields and the request
 * list are reset, a new VersionController starts the SDK, and returnLogin is called on the one
 * shared PlatformSDK instance. signIn sets Operate's account first, because startMain signs in
 * only a preset userId.
 */
package com.zalrilin.qile.sdk;

import static com.zalrilin.qile.TestSupport.await;
import static com.zalrilin.qile.TestSupport.gameJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ledi.util.Operate;
import com.sun.net.httpserver.HttpServer;
import com.zalrilin.qile.kot.a.a.qitian.VersionController;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;

import gameserver.GameServer;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK's jobs as the native game calls them, once the game's activity has started the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
	private static HttpServer server;
	private VersionController game;
	private PlatformSDK sdk;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameServer.start(Files.createTempFile("push", ".json"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void startGame() {
		Operate.userId = null;
		Operate.roleInfo = null;
		Operate.order = null;
		Operate.floatShown = false;
		GameServer.requests.clear();
		game = Robolectric.buildActivity(VersionController.class).setup().get();
		sdk = PlatformSDK.getInstance();
		sdk.returnLogin();
	}

	private void signIn() {
		Operate.userId = "u1";
		Operate.sessionId = "s1";
		sdk.login(false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void failedInitShowsToastAndInitsAgain() {
		// An empty app_id makes Operate.init report failure. Restoring it before signIn shows that
		// this login only toasts and leaves the openid empty, while the next login inits again and
		// signs u1 in.
		PlatformApplication.app_id = "";
		sdk.sdkInit();
		PlatformApplication.app_id = "2023";
		signIn();
		idle();
		assertEquals("初始化失败，请重新进入登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", sdk.getOpenid());
		sdk.login(false);
		assertEquals("u1", sdk.getOpenid());
	}

	@Test
	public void loginSavesTheAccountUploadsAndShowsTheFloat() throws Exception {
		// roleInfo reports later begin with this app_id.
		assertEquals("2023", PlatformApplication.app_id);
		// With no userId set, startMain cancels the login, so the openid stays "" and no float
		// appears.
		sdk.login(true);
		assertEquals("", sdk.getOpenid());
		assertFalse(Operate.floatShown);

		Operate.userId = "u1";
		Operate.sessionId = "s1";
		sdk.login(true);
		assertEquals("u1", sdk.getOpenid());
		assertEquals("s1", sdk.getToken());
		assertEquals("0", sdk.getTimeStamp());
		assertTrue(Operate.floatShown);
		assertNotNull(Operate.keyBackListener);
		assertNotNull(Operate.changeAccountListener);
		// The upload runs on a pool thread, hence the await.
		await(() -> GameServer.requests.contains("/data?event=login&openid=u1"));
	}

	@Test
	public void enterServerReportsOnceWhenTheRoleHasAName() throws Exception {
		signIn();
		// With an empty ROLE_NAME, nothing is reported even after 1.5 s; ROLE_LEVEL "0" is kept as
		// m_roleLevel "1".
		sdk.loginServer(gameJson("ROLE_NAME", ""));
		assertEquals("1", sdk.m_roleLevel);
		Thread.sleep(1500);
		idle();
		assertNull(Operate.roleInfo);

		sdk.updateNickName(1, "Hero");
		await(() -> Operate.roleInfo != null);
		// The fields follow Operate.roleInfo's parameter order: appId 2023, openId u1, roleId
		// 1001, name Hero, level 1, serverId 3, server S3, vip 2, gem 50.
		assertEquals("2023, u1, 1001, Hero, 1, 3, S3, 2, 50", Operate.roleInfo);
		await(() -> GameServer.requests.contains("/data?event=enter_server&roleId=1001&serverId=3"));
		Thread.sleep(1500);
		assertEquals(1, GameServer.requests.stream().filter(r -> r.contains("enter_server")).count());
	}

	@Test
	public void rechargePaysOnlyForTheSignedInPlayer() throws Exception {
		// The first call, made before sign-in, toasts and places no order.
		sdk.recharge(gameJson("OPEN_ID", "u1"));
		idle();
		assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(Operate.order);

		signIn();
		sdk.recharge(gameJson("OPEN_ID", "u1"));
		// The order is serverName S3, serverId 3, STORE_PRICE 6, then SERVER_ID_ROLE_ID_CHANNEL
		// followed by digits.
		assertTrue(Operate.order, Operate.order.matches("S3, 3, 6, 3_1001_7_\\d+"));

		Operate.order = null;
		// A different OPEN_ID clears the openid, places no order and adds the second toast.
		sdk.recharge(gameJson("OPEN_ID", "u2"));
		idle();
		assertEquals("", sdk.getOpenid());
		assertNull(Operate.order);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void changeAccountReturnsToLogin() {
		signIn();
		sdk.changeAccount();
		assertEquals("", sdk.getOpenid());

		signIn();
		// changeAccount(false) keeps the account, true clears it, and the back key shows the float
		// again.
		Operate.changeAccountListener.changeAccount(false);
		assertEquals("u1", sdk.getOpenid());
		Operate.changeAccountListener.changeAccount(true);
		assertEquals("", sdk.getOpenid());

		Operate.floatShown = false;
		Operate.keyBackListener.onClickBack(true);
		assertTrue(Operate.floatShown);
	}

	@Test
	public void exitEndsTheGameOnlyWhenForcedOrAsked() {
		signIn();
		sdk.showPlatformExitView();
		// isComeForum(false) keeps the game running with the float shown; exitGame finishes the
		// activity.
		Operate.quitListener.isComeForum(false);
		assertFalse(game.isFinishing());
		assertTrue(Operate.floatShown);

		sdk.exitGame();
		assertTrue(game.isFinishing());
	}

	@Test
	public void onlyEnteringAServerReachesTheSdk() {
		signIn();
		sdk.roleRegister();
		// roleRegister, updateLevel(0) and paySuccess leave the level at "1" and report nothing;
		// sending TYPE_ENTER_SERVER to pHandler directly triggers the role report.
		sdk.updateLevel(0);
		sdk.paySuccess();
		idle();
		assertEquals("1", sdk.m_roleLevel);
		assertNull(Operate.roleInfo);

		sdk.pHandler.sendEmptyMessage(AbsPlatformSDK.TYPE_ENTER_SERVER);
		idle();
		assertTrue(Operate.roleInfo.startsWith("2023, u1, "));
	}

	@Test
	public void shareAndReloadReachTheNativeGame() {
		// This passes as long as neither call throws.
		sdk.shareGameCallback();
		sdk.reloadConfig();
	}
}
