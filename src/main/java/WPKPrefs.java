/**
 * Serves script calls named "get" and "set" by mapping a case-insensitive preference key onto a
 * fixed numbered slot in Prefs, from 0 for browserid to 10 for networkhook. Both branches read the
 * key from argument 1 and lowercase it before matching, so "Language" and "language" reach slot 1.
 * "get" returns the slot's toString as a string; "set" stores argument 2 and returns Prefs.set's
 * boolean result as "true" or "false". An unknown key is logged through WPKJavaApi.verbose and
 * yields nil instead of an error, while any function name other than get or set throws ILExcp.
 */
public class WPKPrefs implements LibDesc {
  public WPKPrefs() {}

  public Desc doFunctionJob(String name,ListDesc argList,Interpretor ai) throws Throwable {

    if (name.equals("get")) {

      // (get key)
      // Get a simple preference
      // The key must be one of "browserid", "language", "useproxy",
      //   "proxy", "proxyport", "currentcache", "readcache", "writecache",
      //   "verbose", verbosehost", "networkhook".
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"").toLowerCase();
      // Prefs.get returns an object, so toString is needed to build the StringDesc; the same slot
      // numbers must be kept in step with the set branch below.
      if (key.equals("browserid"))
	return new StringDesc(Prefs.get(0).toString());
      if (key.equals("language"))
	return new StringDesc(Prefs.get(1).toString());
      if (key.equals("useproxy"))
	return new StringDesc(Prefs.get(2).toString());
      if (key.equals("proxy"))
	return new StringDesc(Prefs.get(3).toString());
      if (key.equals("proxyport"))
	return new StringDesc(Prefs.get(4).toString());
      if (key.equals("currentcache"))
	return new StringDesc(Prefs.get(5).toString());
      if (key.equals("readcache"))
	return new StringDesc(Prefs.get(6).toString());
      if (key.equals("writecache"))
	return new StringDesc(Prefs.get(7).toString());
      if (key.equals("verbose"))
	return new StringDesc(Prefs.get(8).toString());
      if (key.equals("verbosehost"))
	return new StringDesc(Prefs.get(9).toString());
      if (key.equals("networkhook"))
	return new StringDesc(Prefs.get(10).toString());
      // Reached only when no key matched, so a misspelt key fails quietly with nil.
      WPKJavaApi.verbose("property "+key+" does not exist");
      return Interpretor.nildesc;

    } else if (name.equals("set")) {

      // (set key value)
      // Set a simple preference
      // The key must be one of "browserid", "language", "useproxy",
      //   "proxy", "proxyport", "currentcache", "readcache", "writecache",
      //   "verbose", verbosehost", "networkhook".
      // Returns the result of Prefs.set as a string
      String key = GlobalSymbol.getArgString(argList,name,1,true,true,"").toLowerCase();
      // The value is always read as a string, even for the boolean slots converted below.
      String value= GlobalSymbol.getArgString(argList,name,2,true,true,"");
      if (key.equals("browserid"))
	return new StringDesc((new Boolean(Prefs.set(0,value))).toString());

      if (key.equals("language"))
	return new StringDesc((new Boolean(Prefs.set(1,value))).toString());
      // new Boolean(value) is true only for "true" in any case, so "yes" or "1" stores false in
      // the useproxy, readcache, writecache and verbose slots.
      if (key.equals("useproxy"))
	return new StringDesc((new Boolean(Prefs.set(2,new Boolean(value)))).toString());
      if (key.equals("proxy"))
	return new StringDesc((new Boolean(Prefs.set(3,value))).toString());
      if (key.equals("proxyport"))
	return new StringDesc((new Boolean(Prefs.set(4,value))).toString());
      if (key.equals("currentcache"))
	return new StringDesc((new Boolean(Prefs.set(5,value))).toString());
      if (key.equals("readcache"))
	return new StringDesc((new Boolean(Prefs.set(6,new Boolean(value)))).toString());
      if (key.equals("writecache"))
	return new StringDesc((new Boolean(Prefs.set(7,new Boolean(value)))).toString());
      if (key.equals("verbose"))
	return new StringDesc((new Boolean(Prefs.set(8,new Boolean(value)))).toString());
      if (key.equals("verbosehost"))
	return new StringDesc((new Boolean(Prefs.set(9,value))).toString());
      if (key.equals("networkhook"))
	return new StringDesc((new Boolean(Prefs.set(10,value))).toString());
      WPKJavaApi.verbose("property "+key+" does not exist");
      return Interpretor.nildesc;

    } else
      throw new ILExcp("# Error 137 : Undefined java function in lib WPKPrefs : "+name);
  }
}
