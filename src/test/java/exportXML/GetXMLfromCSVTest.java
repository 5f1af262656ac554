/*
 * Checks that GetXMLfromCSV.main reads config_csv.txt from the working directory, one CSV path per
 * line, and converts each listed file whose name ends in .csv. The helper csv builds a one-table
 * input whose output lands in the temporary folder.
 */
package exportXML;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetXMLfromCSVTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a one-table CSV named name whose output is out, both in the temporary folder. */
	private String csv(String name, String out) throws Exception {
		File f = new File(tmp.getRoot(), name);
		String rows = "文件名," + new File(tmp.getRoot(), out) + "\n表,t\n,a\n,1\n";
		Files.write(f.toPath(), rows.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void convertsEachCsvLineAndSkipsTheOthers() throws Exception {
		// The .txt entry should be skipped, and the trailing space after d.csv still lets that
		// line convert.
		String lines = csv("a.csv", "a.xml") + "\n" + csv("b.csv", "b.xml") + "\n" + csv("c.txt", "c.xml") + "\n"
				+ csv("d.csv", "d.xml") + " \n";
		Files.write(new File("config_csv.txt").toPath(), lines.getBytes(StandardCharsets.UTF_8));
		GetXMLfromCSV.main(new String[0]);
		assertTrue(new File(tmp.getRoot(), "a.xml").exists());
		assertTrue(new File(tmp.getRoot(), "b.xml").exists());
		assertFalse(new File(tmp.getRoot(), "c.xml").exists());
		assertTrue(new File(tmp.getRoot(), "d.xml").exists());
	}
}
