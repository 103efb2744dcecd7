/*
 * Checks that strings, colours, drawables and styleable attributes resolve through the R ids,
 * loading them in a plain Application without the app's own application class or AppTest's
 * backend.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.TypedArray;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
	@Test
	public void readsResourcesThroughTheCommittedIds() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("模拟炒股大赛", app.getString(R.string.app_name));
		assertEquals(Color.parseColor("#e02020"), app.getResources().getColor(R.color.cred));
		assertNotNull(app.getResources().getDrawable(R.drawable.icon_hcdl));
		// The attribute set is built by hand with textColor pointing at @color/cgreen. The typed
		// array then answers with both the referenced id and the resolved colour.
		TypedArray a = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
				.addAttribute(R.attr.textColor, "@color/cgreen").build(), R.styleable.CJToolBar);
		assertEquals(R.color.cgreen, a.getResourceId(R.styleable.CJToolBar_textColor, -1));
		assertEquals(Color.parseColor("#10a030"), a.getColor(R.styleable.CJToolBar_textColor, 0));
	}
}
