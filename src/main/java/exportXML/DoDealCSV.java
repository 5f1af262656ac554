/*
 * Converts a comma-separated sheet into an XML parameter document and records the output name in
 * config.txt. doDealCSV reads every kept row into content and then walks the rows in order.
 * Keyword rows set the output name, the global pairs and the template. A 表 row opens a list, and
 * the next blank-first row names its columns. Later blank-first rows become records. writeXML
 * writes the buffer that walk builds, so it only makes sense after doDealCSV has filled it.
 */
package exportXML;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  1. 先读取一行，判断是否包含表的关键字
 *  2. 判断是否包含属性的关键字 
 *  3. 属性之外的均为数据，直到数据带空行停止
 * 
 */
public class DoDealCSV {
	/**
	 * Rows in file order, each held as the cell array from splitting the line on commas.
	 */
	private List<String[]> content;
	private String[] item;

	private String fName;
	private String className;
	private StringBuffer contentBuffer;
	/**
	 * True once a list element is open, so the next 表 row or the end of input must close it.
	 */
	private boolean startFlag;
	private int table_num;
	private String template_name;

	public void doDealCSV(String fileName) throws Exception {
		boolean fieldFlag = false;
		String[] name_items = new String[0];
		startFlag = false;
		contentBuffer = new StringBuffer();
		content = new ArrayList<String[]>();
		table_num = 1;
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		String line = null;
		while ((line = reader.readLine()) != null) {
			// A line of only commas splits to an empty array and is dropped. An empty line yields
			// one empty cell and is kept, so below it counts as a blank-first row.
			item = line.split(",");
			if (item.length == 0)
				;
			else {
				content.add(item);
			}
		}
		reader.close();

		contentBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		contentBuffer.append("<param>\n");

		int n = 0;
		for (String[] it : content) {
			if (it[0].equals("文件名") && it.length > 1) {
				fName = it[1];
			}
			// Only rows of exactly three cells with both name and value set become top-level
			// pairs. A class_name pair also supplies the fallback output name.
			if (it[0].equals("全局变量") && it.length == 3 && !isBlank(it[1]) && !isBlank(it[2])) {
				contentBuffer.append("  <pair name=\"" + escapeXML(it[1]) + "\"" + " content=\"" + escapeXML(it[2]) + "\"/>\n");
				if (it[1].equals("class_name"))
					className = it[2];
			}
			if (it[0].equals("表")) {
				// Marks the next blank-first row as the column header rather than a record.
				fieldFlag = true;

				if (it.length < 2 || isBlank(it[1])) {
					// A table row without a name ends the run before writeXML, so no file is
					// written.
					return;
				}
				if (!startFlag) {
					startFlag = true;
					contentBuffer.append("  <list name=\"" + escapeXML(it[1]) + "\">\n");
				} else {
					contentBuffer.append("  </list>\n");
					contentBuffer.append("  <list name=\"" + escapeXML(it[1]) + "\">\n");
				}
			}
			if (isBlank(it[0])) {
				if (!fieldFlag) {
					// A blank-first row before any table likewise stops the run without output.
					if (!startFlag)
						return;
					contentBuffer.append("    <record>\n");
					// Column 0 is the blank marker, so pairs start at index 1. A cell that is
					// blank or past the row's end gets single-space content, and cells beyond the
					// header's width are ignored.
					for (int i = 1; i < name_items.length; i++) {

						if (it.length - 1 >= i) {
							if (isBlank(it[i])) {
								contentBuffer.append("      <pair name=\"" + name_items[i] + "\"" + " content=\" \"/>\n");
								// A fieldname column adds fielduname (first letter upper-cased)
								// and fieldshowname (all upper-cased). For example, "userid" gives
								// "Userid" and "USERID".
								if (name_items[i] != null && name_items[i].equals("fieldname")) {
									contentBuffer.append("      <pair name=\"fielduname\" content=\" \"/>\n");
									contentBuffer.append("      <pair name=\"fieldshowname\" content=\" \"/>\n");
								}
								// A header containing attr_name gets a twin with "u" inserted
								// after its fifth character. For example, "attr_name" yields
								// "attr_uname", which holds the getUname form.
								if (name_items[i] != null && name_items[i].contains("attr_name")) {
									contentBuffer.append("      <pair name=\"" + name_items[i].substring(0, 5) + "u"
											+ name_items[i].substring(5, name_items[i].length()) + "\" content=\" \"/>\n");
								}

							}

							else {

								contentBuffer.append("      <pair name=\"" + name_items[i] + "\"" + " content=\"" + escapeXML(it[i]) + "\"/>\n");
								if (name_items[i] != null && name_items[i].equals("fieldname")) {
									contentBuffer.append("      <pair name=\"fielduname\" content=\"" + escapeXML(getUname(it[i])) + "\"/>\n");
									contentBuffer.append("      <pair name=\"fieldshowname\" content=\"" + escapeXML(it[i].toUpperCase()) + "\"/>\n");
								}
								if (name_items[i] != null && name_items[i].contains("attr_name")) {
									contentBuffer.append("      <pair name=\"" + name_items[i].substring(0, 5) + "u"
											+ name_items[i].substring(5, name_items[i].length()) + "\"" + " content=\"" + escapeXML(getUname(it[i])) + "\"/>\n");

								}

							}

						} else {
							contentBuffer.append("      <pair name=\"" + name_items[i] + "\"" + " content=\" \"/>\n");
							if (name_items[i] != null && name_items[i].equals("fieldname")) {
								contentBuffer.append("      <pair name=\"fielduname\" content=\" \"/>\n");
								contentBuffer.append("      <pair name=\"fieldshowname\" content=\" \"/>\n");
							}
							if (name_items[i] != null && name_items[i].contains("attr_name")) {
								contentBuffer.append("      <pair name=\"" + name_items[i].substring(0, 5) + "u"
										+ name_items[i].substring(5, name_items[i].length()) + "\"" + " content=\" \"/>\n");
							}

						}
					}
					contentBuffer.append("    </record>\n");
				}

				else {
					// Header row; the following blank-first rows are records. Names are escaped once here.
					name_items = new String[it.length];
					for (int k = 0; k < it.length; k++)
						name_items[k] = escapeXML(it[k]);
					// Clears the flag so the blank-first rows that follow are read as records of
					// this table.
					fieldFlag = false;
				}

			}
			if (it[0].equals("templete文件") && it.length > 1) {
				if (!isBlank(it[1]))
					template_name = it[1];
			}
		}

		System.out.println(n);
		// Closes the last open list. If no table row appeared, no list was opened.
		if (startFlag)
			contentBuffer.append("  </list>\n");
		contentBuffer.append("</param>\n");
		System.out.println(contentBuffer.toString());
		writeXML();
	}

	public boolean isBlank(String s) {
		if (s == null || s.trim().equals(""))
			return true;
		else
			return false;
	}

	public void writeXML() throws Exception {
		// The 文件名 row takes precedence, with class_name plus ".xml" as the fallback. With neither,
		// nothing is written and config.txt is untouched.
		if (isBlank(fName)) {
			if (isBlank(className))
				return;
			fName = className + ".xml";
		}
		File xmlfile = new File(fName);
		File dir = xmlfile.getParentFile();
		if (dir != null && !xmlfile.exists())
			dir.mkdirs();
		if (!xmlfile.exists())
			xmlfile.createNewFile();
		// An existing file is replaced, so a second run leaves one document.
		FileOutputStream ops = new FileOutputStream(xmlfile);
		OutputStreamWriter fileWriter = new OutputStreamWriter(ops, "utf-8");
		BufferedWriter writer = new BufferedWriter(fileWriter);
		writer.write(contentBuffer.toString());
		writer.flush();
		writer.close();
		// 在config.txt中记录输出文件的文件名和模板名
		boolean fileNameExistFlag = false;
		File configFile = new File("config.txt");
		if (configFile.exists()) {
			FileReader fileRead = new FileReader(configFile);
			BufferedReader bufferedReader = new BufferedReader(fileRead);
			String line_c = null;
			List<String> content_config = new ArrayList<String>();
			while ((line_c = bufferedReader.readLine()) != null) {
				content_config.add(line_c.trim());
			}
			fileRead.close();
			bufferedReader.close();
			// A name matching any trimmed line counts as already recorded, and template lines are
			// compared too.
			for (String s1 : content_config) {
				if (s1.equals(fName))
					fileNameExistFlag = true;
			}
		} else
			configFile.createNewFile();
		if (!fileNameExistFlag) {
			// Without a template name, the output file is not recorded.
			if (isBlank(template_name))
				return;
			FileWriter fileWriter_config = new FileWriter(configFile, true);
			BufferedWriter writer_config = new BufferedWriter(fileWriter_config);
			// Appends the pair as two lines: the output file name, then the template name.
			writer_config.write(fName+ "\n"+template_name + "\n");
			writer_config.flush();
			fileWriter_config.close();
			writer_config.close();
		}
	}

	/** Escapes a cell for an XML attribute value. */
	private String escapeXML(String s) {
		// & is replaced first, so the entities added by the later replacements are not escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String getBigString(String s) {
		// Blank input gives an empty string. Otherwise the first character is upper-cased, and
		// both forms are printed.
		if (isBlank(s))
			return "";
		char c = s.charAt(0);
		if (Character.isLowerCase(c))
			c = Character.toUpperCase(c);
		String rs = String.valueOf(c) + s.substring(1, s.length());
		System.out.println(s);
		System.out.println(rs);
		return rs;
	}

	/***
	 * Upper-cases the first character.
	 * 
	 * @param str
	 * @return
	 */
	private String getUname(String str) {
		char[] chars = str.toCharArray();

		// Input is non-blank here; "name" becomes "Name", "Name" stays.
		chars[0] = Character.toUpperCase(chars[0]);

		return String.valueOf(chars);

	}
}
