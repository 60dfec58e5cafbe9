package renlania.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test: android-all carries old org.apache.http classes, so httpclient's own
 * are taken from the class path outside the sandbox; so is the backend replacement (petserver), so
 * that one copy serves every test.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// With the trailing dots, only these packages and their subpackages are excluded.
		// Everything outside the sandbox comes from the host class loader, so PetServer's static
		// state is shared by all tests.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("petserver.")
				.build();
	}
}
