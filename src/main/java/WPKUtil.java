/**
 * WPK provides some functions for extern use: yesno, consoleoutput, verbose,
 * httpget, httprequest, requestparameter, requestgetparameter and the cache
 * functions writecache, preloadincache, refreshincache and setcurrentcacheicon.
 */
public class WPKUtil implements LibDesc 
{
    public Desc doFunctionJob(String name, ListDesc args,Interpretor inter) throws Throwable
    {
	// The true result is the argument list itself, which is never nil, so callers can test it as a
	// boolean; false yields nil.
	if (name.equals("yesno")) return WPKJavaApi.yesNo(GlobalSymbol.getArgString(args, name, 1, true, true,""), 
			   GlobalSymbol.getArgString(args, name, 2, true, true,""))
	    ? args : Interpretor.nildesc; 
	
	if(name.equals("consoleoutput")) {
	    /* consoleoutput(text1, text2, text3, ...)
	     * all arguments are printed to stdout */
	    for(Desc a = args.cdr();a!=Interpretor.nildesc;a = a.cdr()) 
		System.out.println(a.car().eval().toPrint());
	    return Interpretor.nildesc; }
	if(name.equals("verbose")) {
	    /* verbose(text1, text2, text3, ...)
	     * all arguments are passed to WPKJavaApi.verbose */
	    for(Desc a = args.cdr();a!=Interpretor.nildesc;a = a.cdr()) 
		WPKJavaApi.verbose(a.car().eval().toPrint());
	    return Interpretor.nildesc; }

	if(name.equals("httpget")) {
	    /* httpget( url )    
	     * Returns a list with the three strings returned by
	     * WPKJavaApi.httpGet. */
	    String url = GlobalSymbol.getArgString(args, name, 1, true, false,"");
	    String[] ss = WPKJavaApi.httpGet(url);
	    // If httpGet returns fewer than three strings, the failure is rethrown as an ILExcp that
	    // names the url.
	    try {
		return Interpretor.list(new StringDesc(ss[0]),
			    new StringDesc(ss[1]), 
			    new StringDesc(ss[2]));
	    } catch(Throwable e) { 
		throw new ILExcp("There was an arror getting " + url + 
				 " in WPKUtil." + name);
	    }
	}
	if(name.equals("httprequest")) {
	    /* httprequest( host_port, path, message, authentification) 
	     * Makes an HTTP request to the given host and port, with
	     * the given message. If authentification is not empty, a Basic
	       Authorization header is added. Value returned has the same
	       format as for the httpget function.*/
	    String host_port = GlobalSymbol.getArgString(args, name, 1, true, false,"");
	    String pathurl = GlobalSymbol.getArgString(args, name, 2, true, true,"");
	    String message = GlobalSymbol.getArgString(args, name, 3, true, true,"");
	    String authorization = GlobalSymbol.getArgString(args, name, 4, true, true,"");
	    StringBuffer authHeaders = new StringBuffer();
	    // An empty authorization adds no header. A non-empty one is base64-encoded as given and
	    // ends with CRLF.
	    if(authorization.length()!=0) {
	      authHeaders.append("Authorization: Basic ");
	      authHeaders.append
		(new String
		  (WPKJavaApi.base64encode(authorization.getBytes())));
	      authHeaders.append("\r\n"); }
	    // The auth header travels in the same string as the path, after a CRLF.
	    String[] ss = 
		WPKJavaApi.httpRequestMsg(host_port, message.getBytes(), 
				      pathurl+"\r\n"+authHeaders.toString());
	    return Interpretor.list(new StringDesc(ss[0]),
			new StringDesc(ss[1]), 
			new StringDesc(ss[2]));
	}
	if(name.equals("requestparameter")) {
	    /* requestparameter( parameter )
	     * Returns the current value of the parameter with the name
	       given, or nil if there is none. */
	    String parameter = GlobalSymbol.getArgString(args, name, 1, true, true,"");
	    String v = WPKJavaApi.requestParameter(parameter);
	    if(v==null) return Interpretor.nildesc;
	    else return new StringDesc(v);
	}
	if(name.equals("requestgetparameter")) {
	    /* requestgetparameter( parameter ) */
	    String parameter = 
		 GlobalSymbol.getArgString(args, name, 1, true, true,"");
	    String v = null;
	    String url = WPKJavaApi.getSourceUrl();
	    int qpos = url.indexOf('?',0);
	    // The substring keeps the leading '?', which is the form getArgInString is given here.
	    if(qpos!=-1) 
		v = WPKJavaApi.getArgInString(url.substring(qpos),
					    parameter);
	    // A value found in the query string takes precedence; the POST body is searched only when
	    // the query gives nothing.
	    if(v==null) { // try in POST method
		StringBuffer buf = new StringBuffer();
		String post=WPKJavaApi.getPost();
		// A '?' is prepended so the POST body has the same shape as the query part above. An empty
		// body gets no '?'.
		if(post.length()!=0) buf.append('?');
		buf.append(post);
		v = WPKJavaApi.getArgInString(buf.toString(), parameter); }
	    // An empty parameter name returns the value undecoded.
	    if(parameter.length()!=0) {
		/* parameter other than "" indicates that the value should
		 * actually be decoded */
		v=WPKJavaApi.urlDecode(v);
	    }
	    if(v==null) return Interpretor.nildesc;
	    else return new StringDesc(v);
	} 

	/* CACHE */
	if (name.equals("writecache")) {
	  /* writecache( title, icon, page) 
	   * Writes a page to the cache with the given title and icon. */
	  String title = GlobalSymbol.getArgString(args, name, 1, true, true,"");
	  String icon = GlobalSymbol.getArgString(args, name, 2, true, true,"");
	  String page = GlobalSymbol.getArgString(args, name, 3, true, true,"");
	  Cache.writeCache(title,icon,page);
	  return Interpretor.nildesc; }
	if (name.equals("preloadincache")) {
	  /* preloadincache( arg1, arg2, ... )
	   * Each evaluated argument is passed as a string to
	     Cache.preloadInCache. */
	  for(Desc a = args.cdr();a!=Interpretor.nildesc;a = a.cdr()) 
	    Cache.preloadInCache(a.car().eval().toString());
	  return Interpretor.nildesc; }
	if (name.equals("refreshincache")) {
	  /* refreshincache( url, ... )
	   * arranges for a refresh of each url in the cache. */
	  for(Desc a = args.cdr();a!=Interpretor.nildesc;a = a.cdr()) 
	    Cache.refreshInCache(a.car().eval().toString());
	  return Interpretor.nildesc; }

	if (name.equals("setcurrentcacheicon")) {
	  /* setcurrentcacheicon( icon )
	   * sets the icon to be used for the current cache entry. */
	  String icon = GlobalSymbol.getArgString(args, name, 1, true, true,"");
	  Cache.setCurrentCacheIcon(icon);
	  return Interpretor.nildesc; }

	// Reached only when no function name above matched.
	throw new ILExcp("# Error 137 : Undefined java function in lib WPKUtil : "+name);
    }
}
