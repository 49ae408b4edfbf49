/*
 * Scans the main Java sources for R.<type>.<name> references and the layout XML for id references,
 * then checks that each one resolves to a resource of that same type and name. collect gathers
 * "type.name" strings into one sorted set that the test owns. The test then reads each field's int
 * from the generated R nested class by reflection and asks the Robolectric app's Resources what
 * that int names. Every mismatch goes into a single failure message.
 */
package com.tencent.qqgamemi.screenshotplugin;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every resource the code and the layouts name resolves, at R.java's value, to the
 * resource of that type and name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyUsedResourceResolvesToItsRJavaName() throws Exception {
		TreeSet<String> used = new TreeSet<String>();
		collect(Paths.get("src/main/java"), ".java",
				Pattern.compile("(?<![\\w.])R\\.(id|layout|string|style|drawable|dimen|raw|anim|color)\\.(\\w+)"), used);
		// Only ids are taken from layouts, and both @id/x and @+id/x become "id.x", so the set
		// keeps one entry for the pair.
		collect(Paths.get("src/main/res/layout"), ".xml", Pattern.compile("@\\+?(id)/(\\w+)"), used);
		// Guards against a scan that silently finds nothing, for example when run from another
		// working directory; the message lists what was found.
		assertTrue(used.toString(), used.size() > 50);

		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<String>();
		for (String ref : used) {
			// Since \w matches no dot, each entry splits into exactly two parts, as "id.btn_cap"
			// gives "id" and "btn_cap".
			String[] part = ref.split("\\.");
			int value = 0;
			String found;
			try {
				// The fields are static, hence getInt(null); if the field is missing, value stays
				// 0 and the report shows 0x0.
				value = Class.forName(R.class.getName() + "$" + part[0]).getField(part[1]).getInt(null);
				found = res.getResourceTypeName(value) + "." + res.getResourceEntryName(value);
			} catch (NoSuchFieldException e) {
				found = "not in R.java";
			} catch (Resources.NotFoundException e) {
				found = "no resource";
			}
			if (!found.equals(ref)) {
				wrong.add(ref + "=0x" + Integer.toHexString(value) + " -> " + found);
			}
		}
		// Comparing against "" makes a failure print every wrong reference at once, one per line.
		assertEquals("", String.join("\n", wrong));
	}

	private static void collect(Path dir, String suffix, Pattern pattern, TreeSet<String> into) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(dir)) {
			// The matching paths are copied to a list before the walk stream is closed by the try
			// block.
			files = walk.filter(p -> p.toString().endsWith(suffix)).collect(Collectors.toList());
		}
		for (Path file : files) {
			Matcher m = pattern.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			while (m.find()) {
				into.add(m.group(1) + "." + m.group(2));
			}
		}
	}
}
