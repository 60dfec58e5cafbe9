package renlania.test;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Replaces Robolectric's TabActivity shadow with none, so the framework's own TabActivity runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
