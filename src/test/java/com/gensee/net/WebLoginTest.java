/*
 * Drives RtComp.login against a local SiteServer and checks what comes back on the RtComp
 * callback, which records "onInited <ini>" or "onErr <code>" in rec so each test can await the
 * line. A good login yields ini text that initAndJoin then uses to join. The login also saves the
 * domain and room number in shared preferences. The diagnose test joins first, and the uploaded
 * fields it checks match the joined conference and user name.
 */
package com.gensee.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.gensee.common.RTConstant;
import com.gensee.room.RTRoom;
import com.gensee.room.RoomTestBase;
import com.gensee.routine.IDCInfo;
import com.gensee.stub.SiteServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Logging in through the web site (its stand-in server on 127.0.0.1), and the diagnose upload.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest extends RoomTestBase {
	/**
	 * Created fresh with room number 123456 before each test and stopped after it, so every test
	 * talks to its own server.
	 */
	private SiteServer site;

	@Before
	public void startSite() throws IOException {
		site = new SiteServer("123456");
	}

	@After
	public void stopSite() {
		site.stop();
	}

	/**
	 * Starts a login with the fixed name eve and password secret. The result is not returned; it
	 * arrives later on the callback, so callers await the recorded line.
	 */
	private RtComp login(String domain, String number, String account) {
		RtComp comp = new RtComp(RuntimeEnvironment.getApplication(), new RtComp.Callback() {
			@Override
			public void onInited(String ini) {
				rec.add("onInited " + ini);
			}

			@Override
			public void onErr(int errCode) {
				rec.add("onErr " + errCode);
			}
		});
		comp.login(domain, number, "eve", account, "secret", "");
		return comp;
	}

	private String loginAndJoin() {
		login(site.url(), "123456", "");
		// The ini text is everything after the "onInited " prefix in the recorded line, returned
		// so the test can inspect what it joined with.
		String ini = rec.await("onInited ").substring("onInited ".length());
		initAndJoin(ini);
		return ini;
	}

	@Test
	public void loginGivesTheIniThatJoins() {
		String ini = loginAndJoin();
		// The [IDC] section lists one entry with no ping required, which the sdk later shows as
		// the single IDC "local" at 127.0.0.1.
		assertTrue(ini, ini.contains("ConfID=live-123456\n") && ini.contains("UserName=eve\n")
				&& ini.contains("[IDC]\npingRequired=0\ncount=1\n"));
		assertEquals("eve", rec.joined.getName());
		assertEquals(8, rec.joined.getRole());
		IDCInfo[] idcs = sdk.getIDCs();
		assertEquals(1, idcs.length);
		assertEquals("local", idcs[0].getId());
		assertEquals("127.0.0.1", idcs[0].getName());
		// The login stores the site address and room number under AbsRoomSite.LOGIN_PREF, read
		// back here in mode 0.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(AbsRoomSite.LOGIN_PREF, 0);
		assertEquals(site.url(), saved.getString(RTConstant.ShareKey.DOMAIN, ""));
		assertEquals("123456", saved.getString(RTConstant.ShareKey.NUMBER, ""));
	}

	@Test
	public void loginErrors() throws IOException {
		// A room number the site does not know fails with ERR_NUMBER_UNEXIST.
		login(site.url(), "999", "");
		assertEquals("onErr " + AbsRtAction.ErrCode.ERR_NUMBER_UNEXIST, rec.await("onErr"));

		// A server that answers 200 with no body (length -1) makes the login fail with ERR_EMPTY;
		// its domain is given as bare host and port.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		login("127.0.0.1:" + empty.getAddress().getPort(), "123456", "");
		assertEquals("onErr " + AbsRtAction.ErrCode.ERR_EMPTY, rec.await("onErr"));
		empty.stop(0);

		int closed;
		// The socket closes when the try block ends, leaving a loopback port that refuses
		// connections, so the login gets ERR_NET.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		login("http://127.0.0.1:" + closed, "123456", "");
		assertEquals("onErr " + AbsRtAction.ErrCode.ERR_NET, rec.await("onErr"));

		// An empty room number is refused as ERR_PARAM.
		login(site.url(), "", "");
		assertEquals("onErr " + AbsRtAction.ErrCode.ERR_PARAM, rec.await("onErr"));
	}

	@Test
	public void diagnoseUploadsTheLogs() throws Exception {
		loginAndJoin();
		assertFalse(sdk.containsStackLog());
		// reportDiagonse returns the id the site gave the upload; the form fields and the zipped
		// log come from what the site received.
		assertEquals("upload-1", sdk.reportDiagonse("slow video", false, true));
		Map<String, String> fields = site.uploads().get(0);
		assertEquals("live-123456", fields.get("confid"));
		assertEquals("eve", fields.get("username"));
		assertEquals("slow video", fields.get("desc"));
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(site.files().get(0)))) {
			assertEquals("rtsdk.log", zip.getNextEntry().getName());
		}

		// An exception left uncaught on another thread is what turns containsStackLog true; join
		// waits for the thread so the check sees it.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();
		assertTrue(sdk.containsStackLog());

		// OnRoomSendLog uploads with a fixed description, and not at once, so the test polls until
		// the second upload appears.
		RTRoom.getIns().OnRoomSendLog();
		waitUntil(() -> site.uploads().size() == 2);
		assertEquals("Android RTSDK Diagonse", site.uploads().get(1).get("desc"));
	}
}
