package com.galvoria.loong;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric's runner, but with the game's own javax.microedition classes (lcdui, media) loaded inside the sandbox
 * beside the Android classes they draw and play through: Robolectric leaves every javax.* class to the system class
 * loader, where android.* is the plain android-all without its shadows.
 */
public class GameTestRunner extends RobolectricTestRunner {

	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new GameConfiguration(super.createClassLoaderConfig(method));
	}

	private static class GameConfiguration extends InstrumentationConfiguration {

		@SuppressWarnings("unchecked")
		GameConfiguration(InstrumentationConfiguration base) {
			super((Map<String, String>) field(base, "classNameTranslations"),
					(Collection<MethodRef>) field(base, "interceptedMethods"),
					(Collection<String>) field(base, "instrumentedPackages"),
					(Collection<String>) field(base, "instrumentedClasses"),
					(Collection<String>) field(base, "classesToNotAcquire"),
					(Collection<String>) field(base, "packagesToNotAcquire"),
					(Collection<String>) field(base, "classesToNotInstrument"),
					(Collection<String>) field(base, "packagesToNotInstrument"),
					(String) field(base, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) {
				return true;
			}
			return super.shouldAcquire(name);
		}

		private static Object field(InstrumentationConfiguration config, String name) {
			try {
				Field field = InstrumentationConfiguration.class.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(config);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
