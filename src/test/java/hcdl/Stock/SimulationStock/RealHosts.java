package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let the tab hosts (NewHostActivity's TabHost, the ActivityGroup pages of HangqingActivity,
 * BuyHostActivity, ...) run Android's own code under Robolectric, whose shadows keep a tab's content as a
 * bare intent, answer null to getParent() and getCurrentActivity(), and whose ActivityThread has no
 * system context for the SDK-sandbox check that LocalActivityManager goes through.
 * Use: @Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class,
 * RealHosts.Group.class, RealHosts.Host.class, RealHosts.NoSandbox.class })
 */
public class RealHosts {

	/**
	 * An empty shadow for TabHost, so its real code runs and a tab's content is a started
	 * activity, not a kept intent.
	 */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	/**
	 * Empty as well, so TabSpec's real code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** getParent() answers the parent that LocalActivityManager attached. */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity self;

		@Implementation
		protected Activity getParent() {
			// Reads Activity's own mParent field, which LocalActivityManager sets when it attaches
			// a child.
			return ReflectionHelpers.getField(self, "mParent");
		}
	}

	/**
	 * Group and Host extend Child so the real getParent() also applies to ActivityGroup and
	 * TabActivity, whose own shadows would otherwise be used.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

	@Implements(TabActivity.class)
	public static class Host extends Group {
	}

	/** An app's own activity intent is never an SDK-sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		/**
		 * Always false, so LocalActivityManager starts the page without needing a system context.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
