/**
 * Lib Loader for WPKFileServerHandler
 */
public class WPKFileServerLibDesc implements LibDesc,LibLoaderIF {

	/**
	 * Relative servlet path, joined to the source URL to reach the file server handler.
	 */
	static final String servlet="servlet/httprequest";

	public void loadLib(String name) throws Throwable {

		// The name is appended to the query string unencoded, with ".class" added, so "Foo"
		// requests classname=Foo.class.
		String URL=WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(),WPKFileServerLibDesc.servlet+"?handler=WPKFileServerHandler&classname="+name+".class");
		// The response is discarded; only the request's side effect matters here.
		WPKJavaApi.httpRequest(URL, null, null, false);
	}

	public Desc doFunctionJob(String fname,ListDesc args,Interpretor irp) throws Throwable {

		if(fname.equals("loadlib")) {

			// The first script argument is the class name.
			String classname=GlobalSymbol.getArgString(args,fname, 1, true, false, "");
			String URL=WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(),WPKFileServerLibDesc.servlet+"?handler=WPKFileServerHandler&classname="+classname+".class");
			WPKJavaApi.httpRequest(URL, null, null, false);
			// Script callers always get nil back.
			return Interpretor.nildesc;
		}
		else {

			// throw an exception for any unknown function
			throw new ILExcp("# Error 137 : Undefined function in WPKScript lib WPKFileServerLibDesc: "+fname);
		}
	}
}
