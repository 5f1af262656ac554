/*
 * Converts each CSV path listed in config_csv.txt, one per line, to XML.
 */
package exportXML;

import java.io.BufferedReader;
import java.io.FileReader;

public class GetXMLfromCSV {
	public static void main(String[] argv) throws Exception{
		FileReader fileReader = new FileReader("config_csv.txt");
		BufferedReader reader = new BufferedReader(fileReader);
		String line = null;
		while ((line = reader.readLine()) != null) {
			// A fresh converter per path keeps the previous file's output, class and template
			// names from carrying over.
			DoDealCSV doDealCSV=new DoDealCSV();
			System.out.println(line.trim());
			String[] items = line.trim().split("\\.");
			// Only paths whose last dot-separated part is exactly "csv" are converted.
			if(items[items.length-1].equals("csv"))
				doDealCSV.doDealCSV(line.trim());
		}
		fileReader.close();
		reader.close();
	}
}
