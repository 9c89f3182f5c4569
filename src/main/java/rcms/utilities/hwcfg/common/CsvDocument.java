/*
 * Reads delimited text from a classpath resource or a file into memory. The first line gives the
 * column names, an optional second line gives column types, and every further line becomes a
 * CsvRow. Each row keeps a reference to its document so that it can look up values by column name
 * through indexOf. loadFile must run before rows are read by name, because columnNames stays null
 * until it does.
 */
package rcms.utilities.hwcfg.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CsvDocument implements Iterable<CsvDocument.CsvRow>
{
	/**
	 * Passing this to the constructor makes loadFile read a second header line as the column
	 * types.
	 */
	public static final boolean	USE_TYPES	= true;

	/**
	 * String.split treats this as a regular expression, so separators such as "|" or "." must be
	 * escaped.
	 */
	private String				fieldSeparator	= ",";
	private boolean				useTypes		= false;
	private String				columnNames[]	= null;
	private String				columnTypes[]	= null;
	/**
	 * Replaced as a whole only after the read succeeds, so a failed load keeps the previous rows.
	 */
	private List<CsvRow>		rows			= new ArrayList<CsvRow>();

	public CsvDocument(boolean useTypes) {
		this.useTypes = useTypes;
	}

	public void setFieldSeparator(String fs) {
		this.fieldSeparator = fs;
	}

	public void loadFile(String fileName)
	{
		ArrayList<CsvRow> tmpRows = new ArrayList<CsvRow>();

		BufferedReader in = null;
		try {
			// The classpath is searched first, so a resource wins over a file path with the same
			// name.
			InputStream is = CsvDocument.class.getClassLoader().getResourceAsStream(fileName);
			if (is == null)
				is = new FileInputStream(fileName);

			InputStreamReader isr = new InputStreamReader(is);
			in = new BufferedReader(isr);

			String line;
			columnNames = in.readLine().split(fieldSeparator, -1);//set limit to negative
																	// to also obtain empty
																	// word/substring after
																	// last separator
			if (useTypes)
				columnTypes = in.readLine().split(fieldSeparator, -1);//set limit to negative
																		// to also obtain empty
																		// word/substring after
																		// last separator
			while ((line = in.readLine()) != null) {
				String[] values = line.split(fieldSeparator, -1);//set limit to negative to
																	// also obtain empty word/substring
																	// after last separator
				tmpRows.add(new CsvRow(this, values));
			}
			tmpRows.trimToSize();
			rows = tmpRows;
		}
		catch (FileNotFoundException fe) {
			// Read errors are printed rather than thrown, so the caller sees only that rows did
			// not change.
			System.out.println("Error reading file: " + fileName + " " + fe);
		}
		catch (IOException ioe) {
			System.out.println("Error reading file: " + fileName + " " + ioe);
		}
		finally {
			try {
				if (in != null)
					in.close();
			}
			catch (IOException e) {
				// ignore errors on close
			}
		}

	}

	public CsvRow get(int i) {
		return rows.get(i);
	}

	public Iterator<CsvRow> iterator()
	{
		if (rows != null) {
			return rows.iterator();
		}
		else
			return null;
	}

	/**
	 * Linear search over the header. For duplicate column names the first match wins, and -1 means
	 * the name is unknown.
	 */
	private int indexOf(String name)
	{
		int i = 0;
		for (String s : columnNames) {
			if (s.equals(name))
				return i;
			i++;
		}
		return -1;
	}

	public class CsvRow
	{

		CsvDocument	parent;
		String[]	data;

		private CsvRow(CsvDocument _parent, String[] _data)
		{
			parent = _parent;
			data = _data;
			// Check that all data have a column name
			assert data.length == parent.columnNames.length;
		}

		/**
		 * Returns the value with whitespace trimmed, or null for an unknown column. For example,
		 * with header "a,b" and line "1, x " the call get("b") gives "x".
		 */
		public String get(String name)
		{
			if (parent == null) {
				return null;
			}
			int index = parent.indexOf(name);
			if (index < 0)
				return null;
			return data[index].trim();
		}

		public boolean empty(String name)
		{
			// The assert runs only with assertions enabled. Without them an unknown column makes
			// get return null and the trim call throws NullPointerException.
			assert (get(name) != null);
			return get(name).trim().equals(new String(""));
		}

		public boolean nonEmpty(String name)
		{
			return !empty(name);
		}

		/**
		 * True when every value is blank or whitespace only. For example, the line " , ," counts
		 * as empty.
		 */
		public boolean rowEmpty()
		{
			boolean allempty = true;
			for (String d : data) {
				if (!d.trim().equals(new String("")))
					allempty = false;
			}
			return allempty;
		}

		public String toString()
		{
			if (parent == null) {
				return null;
			}
			String rowString = "{";
			String value;
			// Builds a JSON-like text. The last pair is added after the loop so that no comma
			// follows it, and any value beyond the header is labelled "???". For example, values
			// 1,2 under columns a,b give {"a":"1", "b":"2"}.
			for (int i = 0; i < data.length - 1; i++) {
				value = data[i];
				rowString += "\"" + (i < parent.columnNames.length ? parent.columnNames[i] : "???") + "\":\"" + value.toString() + "\", ";
			}
			value = data[data.length - 1];
			rowString += "\"" + (data.length - 1 < parent.columnNames.length ? parent.columnNames[data.length - 1] : "???") + "\":\""
					+ value.toString() + "\"";
			rowString += "}";
			return rowString;
		}
	}

}// CsvDocument
