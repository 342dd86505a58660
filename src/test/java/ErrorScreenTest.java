/*
 * Checks that a failure while loading reaches the game's own error screen. A class loader with no
 * parent loads MicroEmulator's headless host and the game afresh, while hiding the sprite sheet
 * img/galaxian.png. The host is started by reflection in that loader. The test then waits for
 * vals[5] to reach 1 and reads the canvas's message. Because the game's classes live in this
 * loader and not the system one, their fields are reached by reflection instead of through
 * GameDriver's static canvas.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ErrorScreenTest {

	/** Loads the host and the game afresh, with the sprite sheet missing from the class path. */
	static class SheetlessLoader extends ClassLoader {
		final ClassLoader classPath = getSystemClassLoader();

		SheetlessLoader() {
			// A null parent delegates only to the bootstrap loader, so every application class,
			// host and game alike, goes through findClass here and is defined anew.
			super(null);
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			try (InputStream in = classPath.getResourceAsStream(name.replace('.', '/') + ".class")) {
				if (in == null) {
					throw new ClassNotFoundException(name);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0;) {
					bytes.write(b);
				}
				return defineClass(name, bytes.toByteArray(), 0, bytes.size());
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}

		@Override
		protected URL findResource(String name) {
			// Hiding this one resource is what makes the game's image load fail; every other
			// lookup goes to the system class path.
			return name.equals("img/galaxian.png") ? null : classPath.getResource(name);
		}
	}

	@Test
	public void failedGameLoopShowsItsMessage() throws Exception {
		ClassLoader loader = new SheetlessLoader();
		// Code that looks up classes or resources through the thread's context loader then sees
		// this loader, not the system one.
		Thread.currentThread().setContextClassLoader(loader);
		loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { "--rms", "memory", "--appclassloader", "system", "Galaxian" });
		Object mc = field(loader.loadClass("Galaxian"), "mc", null);
		int[] vals = (int[]) field(mc.getClass(), "vals", mc);
		GameDriver.waitFor("the error screen", 10000, () -> vals[5] == 1);
		// The game state in vals[0] must still be 1 when the error screen shows.
		assertEquals(1, vals[0]);
		String mes = (String) field(mc.getClass(), "mes", mc);
		assertTrue(mes, mes.contains("/img/galaxian.png could not be found"));
	}

	/** The game's classes stand in another loader here, so their fields are read by reflection. */
	static Object field(Class<?> type, String name, Object owner) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
