package renlania.test;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabSpec shadow with none, so the framework's own TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
