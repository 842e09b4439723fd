package elrotra;

import java.util.ArrayList;

import org.apache.http.client.fluent.Form;
import org.apache.http.client.fluent.Request;

public class HttpCommands {

	/**
	 * Verify the presence of DekServer on 'url'
	 * @param url Server URL
	 * 
	 * @return true if there is a DEK running web server, false otherwise
	 */
	public static boolean checkServer(String url) {
		try {
			// Any failure, including an HTTP status of 300 or above, counts as no server.
			Request.Get("http://"+url+"/password.html")
					.execute().returnContent();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Call the DEK command getall and return the parameters in a DekParameter array
	 * @param url Server URL
	 * 
	 * @return a DekParameter array or null if it's not possible to contact the device
	 */
	public static DekParameter[] getAll(String url){
		try {
			//Execute 
			String res=Request.Get("http://"+url+"/getall.html")
				.connectTimeout(3000)
				.socketTimeout(3000)
					.execute().returnContent().asString();

			//Break response in lines
			String[] reslines = res.split("\n");
			
			//Save variables to a list of DekParameter
			ArrayList<DekParameter> array = new ArrayList<DekParameter>();
			for (int i=0;i<reslines.length;i++ ){
				// Limit 2 keeps any '=' inside the value, e.g. "a=b=c" gives name "a" and value
				// "b=c". Lines without '=' are dropped.
				String[] resele = reslines[i].split("=", 2);
				if (resele.length == 2){
					DekParameter param = new DekParameter();
					param.name = resele[0];
					param.value = resele[1];
					param.nElem = 1;
					// Every value is kept as one untyped string.
					param.type = 0;
					array.add(param);
				}
			}
			// Gives an empty array when the reply has no name=value lines; null comes only from a
			// request failure.
			return array.toArray(new DekParameter[0]);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Call the DEK command set
	 * @param url Server URL
	 * @param names Names of variables to set
	 * @param values Values of variables to set
	 * 
	 * @return true if the request succeeds without exception, otherwise false 
	 */
	public static boolean set(String url, String[] names, String[] values){

		try {
			Form form = Form.form();
	
			// names and values pair by index; a shorter values array throws, and set returns
			// false.
			for (int i = 0; i < names.length; i++) {
				form = form.add(names[i], values[i]);
			}
	
			// Posted to the server root, not to a named page.
			Request.Post("http://" + url)
					.connectTimeout(3000)
					.socketTimeout(3000)
					.addHeader("Content-Type",
							"application/x-www-form-urlencoded")
					.bodyForm(form.build()).execute().returnContent();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}

	/**
	 * Authenticate with DEK server
	 * @param url Server URL
	 * @param password Form password
	 * @return true if login success, false otherwise
	 */
	public static boolean login(String url, String password) {
		// true only means the POST got a success status; the reply body is not checked.
		return set(url, new String[] { ".PASSWORD" }, new String[] { password });
	}	
	
	
	
}
