/*
 * These tests run the request layer against a local AsBackend loaded from a data file. The backend
 * starts once for the class, and pointAt sets the as.local.port system property and then calls
 * ServerInfo.getInstance, so the client picks up that port. The tests call LoginManager.login and
 * ARCorrespond.post and check error numbers, field counts and values in the response. The offline
 * test points at a freed port and restores the backend port in finally, so later tests still reach
 * the backend.
 */
package hcdl.Stock.SimulationStock.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltalor.client.ClientServer;
import com.eltalor.client.ServerInfo;

import hcdl.Stock.SimulationStock.SimulationAplication;
import hcdl.Stock.SimulationStock.buz.LoginManager;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AsBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARCorrespondTest {

	/**
	 * Static because BeforeClass and AfterClass methods are static.
	 */
	private static AsBackend backend;

	/** Points ServerInfo at a loopback port through the as.local.port setting. */
	private static void pointAt(int port) {
		// left set afterwards, so a later ServerInfo.getInstance() stays on this machine
		System.setProperty("as.local.port", String.valueOf(port));
		ServerInfo.getInstance();
	}

	@BeforeClass
	public static void startBackend() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports.
		backend = AsBackend.start(0, "stubs/server/as-data.txt");
		pointAt(backend.getPort());
		ClientServer.reconnection(); // ClientServer's idle connection, to this backend
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void setUp() {
		// The test application is a plain Application, so the app's static context has to be set
		// by hand before each test.
		SimulationAplication.context = RuntimeEnvironment.getApplication();
	}

	private static ARRequest login(String mobile) {
		ARRequest request = new ARRequest();
		request.setParam("userName", mobile);
		request.setParam("passWord", "e14fcd72fc01736928c70c08a0328de5");
		return request;
	}

	@Test
	public void loginGetsTheDataFileFieldsWithItsMobileEchoed() {
		ARResponse response = LoginManager.login(RuntimeEnvironment.getApplication(), login("13312345678"));
		assertEquals(0, response.getErroNo());
		// The data file's login row has 26 fields.
		assertEquals(26, response.getFieldNum());
		// next moves to the first row, and getValue reads from that row.
		assertTrue(response.next());
		assertEquals("10001", response.getValue("client_id"));
		assertEquals("股海淘金", response.getValue("nickname"));
		// The image path comes back prefixed with the backend's own base address.
		assertEquals(backend.getBase() + "/img/head1.png", response.getValue("personal_image"));
		assertEquals("13312345678", response.getValue("mobile_number"));
	}

	@Test
	public void unknownFunctionGetsAnErrorWithItsMessage() {
		ARRequest request = new ARRequest();
		request.setFunctionNo(579999);
		request.setParam("i_log_userid", "10001");
		// 579999 is not in the data file, so the backend answers -1 with the message and no rows.
		ARResponse response = ARCorrespond.post(RuntimeEnvironment.getApplication(), request);
		assertEquals(-1, response.getErroNo());
		assertEquals("功能号579999不存在", response.getErrorMsg());
		assertEquals(0, response.getRowNum());
	}

	@Test
	public void closedPortGivesTheOfflineResponse() throws Exception {
		// Binding to port 0 on loopback and then closing the socket yields a port that refuses
		// connections, so the login gets the offline error -5.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int closed = socket.getLocalPort();
		socket.close();
		pointAt(closed);
		try {
			ARResponse response = LoginManager.login(RuntimeEnvironment.getApplication(), login("13312345678"));
			assertEquals(-5, response.getErroNo());
		} finally {
			pointAt(backend.getPort());
		}
	}
}
