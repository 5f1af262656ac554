/*
 * Checks that DoDealCSV turns a CSV of keyed rows into an XML parameter file. A 文件名 row names the
 * output, 全局变量 rows become top-level pairs, and each 表 row opens a list whose first row after it
 * supplies the column names. Each test writes rows to a temporary CSV through convert, runs a
 * fresh converter on it and reads back the written XML, config.txt or Foo.xml.
 */
package exportXML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DoDealCSVTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both files sit in the working directory rather than the temporary folder, so clean deletes
	 * them before every test to keep earlier runs from affecting the assertions.
	 */
	private final File config = new File("config.txt");
	private final File classFile = new File("Foo.xml");

	@Before
	public void clean() {
		config.delete();
		classFile.delete();
	}

	private File out(String name) {
		return new File(tmp.getRoot(), name);
	}

	/** Writes the rows as a CSV in the temporary folder and converts it with a fresh instance. */
	private void convert(String... rows) throws Exception {
		File f = out("in.csv");
		// Rows are joined with newlines and given a trailing newline, so the final data row is a
		// complete line.
		Files.write(f.toPath(), (String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8));
		new DoDealCSV().doDealCSV(f.getPath());
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void writesGlobalsAndOneListPerTable() throws Exception {
		// The global row with no content and the all-comma row produce nothing. Each fieldname
		// value gains fielduname with its first letter raised (name → Name) and fieldshowname in
		// capitals (NAME). attr_name gains only attr_uname. A missing or blank cell is written as
		// a single space.
		convert("文件名," + out("out.xml"), "全局变量,class_name,Foo", "全局变量,version,1", "全局变量,bad",
				"表,fields", ",fieldname,type", ",name,int", ",id", ",,,,", "表,attrs", ",attr_name,value", ",title, ", ",Title,v");
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<param>\n"
				+ "  <pair name=\"class_name\" content=\"Foo\"/>\n  <pair name=\"version\" content=\"1\"/>\n"
				+ "  <list name=\"fields\">\n    <record>\n      <pair name=\"fieldname\" content=\"name\"/>\n"
				+ "      <pair name=\"fielduname\" content=\"Name\"/>\n      <pair name=\"fieldshowname\" content=\"NAME\"/>\n"
				+ "      <pair name=\"type\" content=\"int\"/>\n    </record>\n"
				+ "    <record>\n      <pair name=\"fieldname\" content=\"id\"/>\n"
				+ "      <pair name=\"fielduname\" content=\"Id\"/>\n      <pair name=\"fieldshowname\" content=\"ID\"/>\n"
				+ "      <pair name=\"type\" content=\" \"/>\n    </record>\n  </list>\n"
				+ "  <list name=\"attrs\">\n    <record>\n      <pair name=\"attr_name\" content=\"title\"/>\n"
				+ "      <pair name=\"attr_uname\" content=\"Title\"/>\n      <pair name=\"value\" content=\" \"/>\n"
				+ "    </record>\n    <record>\n      <pair name=\"attr_name\" content=\"Title\"/>\n"
				+ "      <pair name=\"attr_uname\" content=\"Title\"/>\n      <pair name=\"value\" content=\"v\"/>\n"
				+ "    </record>\n  </list>\n</param>\n", read(out("out.xml")));

		// Names and contents are both escaped: & < > and " become entities. The derived x&y → X&y
		// and X&Y are computed before escaping.
		convert("文件名," + out("esc.xml"), "全局变量,a&b,<\"c\">", "表,t&", ",fieldname,<n>", ",x&y,1");
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<param>\n"
				+ "  <pair name=\"a&amp;b\" content=\"&lt;&quot;c&quot;&gt;\"/>\n  <list name=\"t&amp;\">\n    <record>\n"
				+ "      <pair name=\"fieldname\" content=\"x&amp;y\"/>\n      <pair name=\"fielduname\" content=\"X&amp;y\"/>\n"
				+ "      <pair name=\"fieldshowname\" content=\"X&amp;Y\"/>\n      <pair name=\"&lt;n&gt;\" content=\"1\"/>\n"
				+ "    </record>\n  </list>\n</param>\n", read(out("esc.xml")));
	}

	@Test
	public void outputFileIsNamedOrFallsBackToClassName() throws Exception {
		File nested = out("a/b/out.xml");
		convert("文件名," + nested, "表,t", ",x", ",1");
		convert("文件名," + nested, "表,t", ",x", ",2");
		// Splitting on <param> and subtracting one counts its occurrences. Exactly one, holding
		// the value 2, shows that the second run replaced the file rather than appending to it.
		assertEquals(1, read(nested).split("<param>").length - 1);
		assertTrue(read(nested).contains("content=\"2\""));

		// With no 文件名 row, or an empty one, the output falls back to class_name plus .xml in the
		// working directory.
		convert("全局变量,class_name,Foo", "表,t", ",x", ",1");
		assertTrue(classFile.exists());
		classFile.delete();
		convert("文件名,,,", "全局变量,class_name,Foo", "表,t", ",x", ",1");
		assertTrue(classFile.exists());

		classFile.delete();
		config.delete();
		// With neither an output name nor class_name, no XML and no config file are written.
		convert("表,t", ",x", ",1");
		assertFalse(classFile.exists());
		assertFalse(config.exists());
	}

	@Test
	public void configRecordsEachTemplateOnce() throws Exception {
		String named = "文件名," + out("out.xml");
		convert(named, "templete文件,tpl.vm", "表,t", ",x", ",1");
		convert(named, "templete文件,tpl.vm", "表,t", ",x", ",1");
		// The output path and the template name are each recorded once, although two runs named
		// the same template.
		assertEquals(out("out.xml") + "\ntpl.vm\n", read(config));

		convert("文件名," + out("plain.xml"), "表,t", ",x", ",1");
		assertEquals(out("out.xml") + "\ntpl.vm\n", read(config));
	}

	@Test
	public void getBigStringRaisesTheFirstLetter() {
		assertEquals("Name", new DoDealCSV().getBigString("name"));
		// A single space gives an empty string rather than a capitalised space.
		assertEquals("", new DoDealCSV().getBigString(" "));
	}

	@Test
	public void blankTableNameOrDataBeforeATableWritesNothing() throws Exception {
		// A blank table name, data rows before any 表 row, or an empty table name each leave no
		// output file.
		convert("文件名," + out("blank.xml"), "表, ,x", ",x", ",1");
		convert("文件名," + out("early.xml"), ",x", ",1", "表,t");
		convert("文件名," + out("empty.xml"), "表,,,", ",x", ",1");
		assertFalse(out("empty.xml").exists());
		assertFalse(out("blank.xml").exists());
		assertFalse(out("early.xml").exists());
	}
}
