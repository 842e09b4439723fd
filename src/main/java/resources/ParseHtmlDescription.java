/*
 * Parses an HTML table of parameter descriptions, one table row per input line. The first cell of
 * a row is the parameter name and later cells fill the columns in order. Each cell is stored under
 * a key such as "Speed.Type", and the names are kept in file order. The getters first strip
 * numeric index suffixes with removeIndex and then read the table. init must run first.
 */
package resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class ParseHtmlDescription {

	static Hashtable<String, String> list;
	/**
	 * columnsType is parallel to columns: both have 13 entries in the same order as the cells that
	 * follow the name cell.
	 */
	final static String [] columns = {"Description", "Type", "Indexed", "Read", "Write", "Stored", "Auto-stored", "API Set-only", "Default value", "First boot value","Factory reset value", "Units", "Range"};
	static public enum columnType { LONG_TEXT, SHORT_TEXT, BOOLEAN }; // how each column is rendered in the help text
	final static columnType[] columnsType = { columnType.LONG_TEXT, columnType.SHORT_TEXT, columnType.BOOLEAN, columnType.BOOLEAN, columnType.BOOLEAN, columnType.BOOLEAN, columnType.BOOLEAN, columnType.BOOLEAN, columnType.SHORT_TEXT, columnType.SHORT_TEXT, columnType.SHORT_TEXT, columnType.SHORT_TEXT, columnType.SHORT_TEXT};

	
	static ArrayList<String> parameters;
	public static void init (InputStream in) {
		list = new Hashtable<String, String>();
		parameters  = new ArrayList<String>();
		
		BufferedReader buff = null;
        try {
            buff = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            
            while ((line = buff.readLine()) != null) {
            	int pos_td;
            	int pos;
            	String param;
            	String row;
            	int col;
            	
            	// col == -1 means the next cell is a parameter name. Because this state resets on
            	// each line, a row must fit on one line.
            	col = -1;
            	param = ""; // otherwise warning
            	row = line;
            	// Turning <br> into newlines means the first '>' found later belongs to the cell's
            	// opening tag. getHelp converts the newlines back.
            	row = row.replace("<br>", "\n");
            	row = row.replace("<BR>", "\n");

            	do {
            		pos_td = row.indexOf("</td>");

            		if (pos_td != -1) {
		            	// The cell text is everything between the first '>' and the next "</td>".
		            	// For example, "<td>Speed[4]</td>" gives "Speed[4]".
		            	pos = row.indexOf(">");
		            	if ((pos > 0) && (pos < pos_td)) {
		            		String str = row.substring(pos+1, pos_td).trim();
		            		
		            		if (col == -1) {
		            			int pos2 = str.indexOf("[");
		            			// A '[' suffix is cut only when it is not the first character, so
		            			// "Speed[4]" becomes "Speed".
		            			if (pos2 > 0) {
		            				str = str.substring(0, pos2);
		            			}
		            			
		            			param = str;
		            			
		            			parameters.add(param);
		            			col=0;
		            		} else {
		            			list.put(param+"."+columns[col], str);
		            			
		            			col++;
		            		}
		            	} else {
		            		// With no '>' before "</td>", the next cell is treated as a new
		            		// parameter name.
		            		col = -1;
		            	}
		            	// 5 is the length of "</td>", so scanning continues after it.
		            	row = row.substring(pos_td+5, row.length());
            		} else {
            			col = -1;
            		}
            	} while (pos_td != -1);
            }           
            buff.close();
         } catch (Exception e) {
            e.printStackTrace();
         } 
	}
	
	public static String getHelp(String key) {
		key = removeIndex(key);
		
		// The description cell is output unlabelled. Boolean columns are rendered YES/NO, and
		// columns with no cell are skipped.
		if (list.containsKey(key+".Description")) {
			String out = "<h2>"+key+"</h2><br>";
			for (int c=0; c < columns.length; c++) {
				String str = list.get(key+"."+columns[c]);
				if (str != null) {
					str = str.replace("\n", "<br>");
					switch (columnsType[c]) {
					case LONG_TEXT:
						out += str + "<br><br>";
						break;
					case SHORT_TEXT:
						out += "<b>"+columns[c]+"</b>: "+str+"<br>";
						break;
					case BOOLEAN:
						String res;
						// A '*' anywhere in the cell marks the flag as set.
						if (str.contains("*")) res = "YES"; else res = "NO";
						out += "<b>"+columns[c]+"</b>: "+res+"<br>";
						break;
					}
				} 
			}
			
			return "<html>" + out + "</html>";
		} else {
			return "No information";
		}
	}

	public static boolean isEditable(String key) {
		key = removeIndex(key);
		
		// A parameter is editable when Write is marked and API Set-only is not. One missing either
		// column defaults to editable.
		if (list.containsKey(key+".Write") && list.containsKey(key+".API Set-only")) {
			String write = list.get(key+".Write");
			String api = list.get(key+".API Set-only");
			if (write.contains("*") && (!api.contains("*"))) return true; else return false;
		} else {
			return true;
		}
	}

	public static String getDescription(String key) {
		key = removeIndex(key);
		
		if (list.containsKey(key+".Description")) {
			return list.get(key+".Description");
		} else {
			return "";
		}
	}

	public static String getType(String key) {
		String original = key;
		key = removeIndex(key);
		
		if (list.containsKey(key+".Type")) {
			String out = list.get(key+".Type");
			// For an indexed key, the element type is returned: with type "4xUINT16", the key
			// "Speed.2" gives "1xUINT16".
			if (key.equals(original)) return out;
			else return "1"+out.substring(out.indexOf("x"));
		} else {
			return "Unknown";
		}
	}

	/**
	 * Recursively removes trailing dot-separated numeric parts, so "Speed.2.3" becomes "Speed"
	 * while "Speed.max" is unchanged.
	 */
	private static String removeIndex(String key) {
		if (key.contains(".")) {
			try {
				Integer.parseInt(key.substring(key.lastIndexOf(".")+1, key.length()));
				key = key.substring(0, key.lastIndexOf("."));
				return removeIndex(key);
			} catch (Exception e) {
				/* last part is not a numeric index */
			}
		}
		
		return key;
	}

	public static String getRange(String key) {

		key = removeIndex(key);
		
		if (list.containsKey(key+".Range")) {
			return list.get(key+".Range");
		} else {
			return "Unknown";
		}
	}

	public static String[] getParams() {
		// Names come in file order, and duplicates are kept.
		return parameters.toArray(new String[parameters.size()]);
	}

	public static boolean isArray(String key) {

		key = removeIndex(key);
		
		String type = list.get(key+".Type");
		
		if (type==null)
			return false;
		
		// The count comes before 'x'. A single element or a CHAR type is not treated as an array.
		if (type.startsWith("1x")) return false;
		
		if (type.contains("xCHAR")) return false;
		
		return true;
	}
}
