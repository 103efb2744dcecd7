package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
	@Test
	public void readsResourcesThroughTheCommittedIds() {
		assertEquals("模拟炒股大赛", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
