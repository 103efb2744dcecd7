// Writes values/public.xml (and public_ids.xml) into a copy of res/, giving every resource that res/ defines the id that
// the committed R.java gives it, so that aapt's resource table matches R.java.
// Run as: java build/PublicXml.java <R.java> <res dir>
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class PublicXml {
	/**
	 * CLASS and FIELD read R.java one line at a time: a nested class line sets the current
	 * resource type, and each later `int name = digits;` line gives a name and its decimal id
	 * within that type.
	 */
	private static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
	private static final Pattern FIELD = Pattern.compile("int (\\w+) = (\\d+);");
	/**
	 * VALUE matches only the opening tag of a value element; group 1 is the tag and group 2 its
	 * attributes, from which NAME and TYPE are then taken.
	 */
	private static final Pattern VALUE = Pattern.compile(
			"<(string|color|dimen|style|attr|bool|integer|string-array|integer-array|array|item|drawable|plurals)\\b([^>]*)>");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
	private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		// Maps type to name to id. Fields met before any class line are skipped, because type is
		// still null.
		Map<String, Map<String, Long>> ids = new TreeMap<>();
		String type = null;
		for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) type = c.group(1);
			Matcher f = FIELD.matcher(line);
			if (type != null && f.find()) ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Long.parseLong(f.group(2)));
		}
		Path res = Path.of(args[1]);
		Map<String, Set<String>> defined = new TreeMap<>();
		Set<String> newIds = new TreeSet<>();
		try (Stream<Path> files = Files.walk(res)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Folder qualifiers are cut at the first dash, so drawable-hdpi and drawable both
				// count as type drawable.
				String dir = p.getParent().getFileName().toString().split("-")[0];
				String file = p.getFileName().toString();
				// Only XML files are read. Other files get empty text, so they define a file
				// resource but add no @+id names.
				String text = file.endsWith(".xml") ? Files.readString(p, StandardCharsets.UTF_8) : "";
				if (dir.equals("values")) {
					// public.xml and public_ids.xml, which this tool writes, are not read back as
					// definitions.
					if (file.startsWith("public")) continue;
					// Comments are removed first so that commented-out entries are not counted as
					// defined.
					Matcher m = VALUE.matcher(text.replaceAll("(?s)<!--.*?-->", ""));
					while (m.find()) {
						Matcher n = NAME.matcher(m.group(2));
						if (!n.find() || n.group(1).startsWith("android:")) continue;
						// Every tag ending in "array" is filed under the single type "array".
						String t = m.group(1).endsWith("array") ? "array" : m.group(1);
						// An item takes its type from its type attribute. An item without one,
						// such as an entry inside a style, is skipped.
						if (t.equals("item")) {
							Matcher ty = TYPE.matcher(m.group(2));
							if (!ty.find()) continue;
							t = ty.group(1);
						}
						defined.computeIfAbsent(t, k -> new TreeSet<>()).add(n.group(1));
					}
				} else {
					// A file resource is named by its file name without the extension, and a ".9"
					// is dropped too, so "bg.9.png" becomes "bg".
					defined.computeIfAbsent(dir, k -> new TreeSet<>()).add(file.replaceAll("(\\.9)?\\.\\w+$", ""));
				}
				Matcher id = NEW_ID.matcher(text);
				while (id.find()) newIds.add(id.group(1));
			}
		}
		// aapt checks public.xml before layouts add their ids, so ids made only by @+id are declared too
		StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String name : newIds) {
			// add returns false for a name already declared in values, so each @+id name is
			// written once, and only when nothing else defines it.
			if (defined.computeIfAbsent("id", k -> new TreeSet<>()).add(name)) {
				idsXml.append(String.format("    <item type=\"id\" name=\"%s\"/>%n", name));
			}
		}
		Files.createDirectories(res.resolve("values"));
		Files.writeString(res.resolve("values/public_ids.xml"), idsXml.append("</resources>\n"), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Set<String>> e : defined.entrySet()) {
			// A type absent from R.java gives an empty map, so each of its names is reported as
			// missing.
			Map<String, Long> known = ids.getOrDefault(e.getKey(), Map.of());
			for (String name : e.getValue()) {
				// R.java turns dots into underscores, so a style "Theme.App" is looked up as
				// "Theme_App" while public.xml keeps the dotted name.
				Long id = known.get(name.replace('.', '_'));
				if (id == null) {
					System.err.println("PublicXml: " + e.getKey() + "/" + name + " has no id in R.java");
					continue;
				}
				// %08x prints the id as eight hex digits, for example 2131034112 as 0x7f050000.
				out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), name, id));
			}
		}
		Files.writeString(res.resolve("values/public.xml"), out.append("</resources>\n"), StandardCharsets.UTF_8);
	}
}
