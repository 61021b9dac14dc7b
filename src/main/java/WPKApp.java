/**
 * Library of application-level script functions; doFunctionJob matches the function name and each
 * branch either returns a Desc or throws.
 */
public class WPKApp implements LibDesc {
  public WPKApp() {}

  public Desc doFunctionJob(String name,ListDesc argList,Interpretor ai) throws Throwable {
    // Sets the browser id from a single parameter id
    if (name.equals("setbrowserid")) {
      String id = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      // Slot 0 of Prefs is the same slot that WPKPrefs reads and writes as "browserid".
      Prefs.set(0,id);
      return Interpretor.nildesc;
    }

    // Deletes a document
    if (name.equals("deletedoc")) {
      String url = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      WPKJavaApi.deleteDoc(url);
      return Interpretor.nildesc;
    }

    // Launches an url in the browser
    if (name.equals("launchurlinbrowser")) {
      String url = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String cmd = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // The abort is thrown after the launch even when it succeeds, so no script code after this
      // call runs and nothing is returned.
      Application.launchUrlInBrowser(argList.getParseContext(),url, cmd);
      // needed to stop the action flow 
      throw new ILExcpAbort();
    }

    // call to this function refresh current document
    if (name.equals("refresh")) {
      Application.refresh(argList.getParseContext());
      return Interpretor.nildesc;
    }
      
    // Launches an url
    if (name.equals("launchurl")) {
      String url = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      Application.launchUrl(argList.getParseContext(),url); 
      return Interpretor.nildesc;
    }
      
    // add an url to the webging history screen list
    if (name.equals("historypush")) {
      String url = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      Application.pushHistory(argList.getParseContext(),url);
      return Interpretor.nildesc;
    }
      
    // get the former url in the webging history screen list 
    if (name.equals("historypop")) {
      Application.popHistory(argList.getParseContext());
      return Interpretor.nildesc;
    }
      
    // set home webging self 
    if (name.equals("sethome")) {
      String url = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      Application.setHome(url);
      return Interpretor.nildesc;
    }

    // Post queued asynchronous records, returns nil if there were none 
    // asynchronous records, whatever true otherwise 
    if (name.equals("postasynchronize")) {
      boolean rv = WPKJavaApi.dumpAsyncRecords();
      if (rv) {
	// Returning the argument list only serves as a non-nil truth value, so callers should test the
	// result for nil.
	return argList;
      } else {
	return Interpretor.nildesc;
      }
    }

    // Set a --externally malleable -- value in the pim store
    // Second parameter is provided marshalled
    if (name.equals("setstorevalue")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      // The value is marshalled to text before it is stored, which is why getstorevalue parses it
      // back. A non-null result from setStoreValue is returned as a string, and null becomes nil.
      String rv = WPKJavaApi.setStoreValue(variableName,GlobalSymbol.getArg(argList,2,true).marshall());
      if (rv != null) {
	return new StringDesc(rv);
      } else {
	return Interpretor.nildesc;
      }
    }

    // Set a --externally malleable -- value in the pim store
    // Second parameter is provided marshalled
    if (name.equals("setpimvalue")) {
      // This name makes the same WPKJavaApi.setStoreValue call as setstorevalue, so both names
      // share one store.
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      String rv = WPKJavaApi.setStoreValue(variableName,GlobalSymbol.getArg(argList,2,true).marshall());
      if (rv != null) {
	return new StringDesc(rv);
      } else {
	return Interpretor.nildesc;
      }
    }

    // Get a --externally malleable -- value from the pim store
    // The value is returned unmarshal since it stems from a 
    // external document
    // Second parameter is returned when not found
    if (name.equals("getstorevalue")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      String marshalledVal = WPKJavaApi.getStoreValue(variableName);
      if (marshalledVal != null) {
	// Parsing through ai, the interpreter of this call, turns the stored text back into a value.
	return ai.parse(marshalledVal);     
      } else {
	// When the name is absent, the second argument is returned, and it is nil when that argument
	// is missing too.
	Desc returnValue = GlobalSymbol.getArg(argList,2,true);
	if (returnValue != Interpretor.nildesc) {
	  return returnValue;
	} else {
	  return Interpretor.nildesc;
	}
      }
    }

    // Get a --externally malleable -- value from the pim store
    // The value is returned unmarshal since it stems from a 
    // external document
    // Second parameter is returned when not found
    if (name.equals("getpimvalue")) {
      // This name reads the same store as getstorevalue.
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      String marshalledVal = WPKJavaApi.getStoreValue(variableName);
      if (marshalledVal != null) {
	return ai.parse(marshalledVal);     
      } else {
	Desc returnValue = GlobalSymbol.getArg(argList,2,true);
	if (returnValue != Interpretor.nildesc) {
	  return returnValue;
	} else {
	  return Interpretor.nildesc;
	}
      }
    }

    // Delete a --externally malleable -- value from the pim store
    if (name.equals("delstorevalue")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      WPKJavaApi.delStoreValue(variableName);
      return Interpretor.nildesc;
    }

    // Delete a --externally malleable -- value from the pim store
    if (name.equals("delpimvalue")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      // This name makes the same delStoreValue call as delstorevalue.
      WPKJavaApi.delStoreValue(variableName);
      return Interpretor.nildesc;
    }

    // (setOnline [flag [updateFlag]])
    // Register the fact some service is online
    //   when flag is set, set pending asynchronous actions online, 
    //   otherwise, set offline
    // The second parameter is passed to setOnline as true when it is nil
    if (name.equals("setonline")) {
      // Arguments are taken from the list and evaluated only when present, so an absent one stays
      // nil.
      Desc firstArgList = argList.cdr();
      Desc firstArg = firstArgList.car();
      Desc fVal = Interpretor.nildesc;
      Desc uVal = Interpretor.nildesc;
      if (firstArg != Interpretor.nildesc) {
	fVal = firstArg.eval();
      };
      if (firstArgList != Interpretor.nildesc) {
	Desc secondArgList = firstArgList.cdr();
	Desc secondArg = secondArgList.car();
	if (secondArg != Interpretor.nildesc) {
	  uVal = secondArg.eval();
	}
      }
      // For example, (setOnline) gives setOnline(false, true), (setOnline t) gives setOnline(true,
      // true), and (setOnline t t) gives setOnline(true, false).
      Application.setOnline(!(fVal.isNil()),uVal.isNil());
      // The result reports the cheap isOnline(false) test after the change, not the flag that was
      // requested.
      if (Application.isOnline(false)) {
	return argList;
      } else {
	return Interpretor.nildesc;
      }
    }

    // (isOnline [realTestFlag])
    // Test whether a service/network is connected
    // If parameter !nil, perform a real test
    //   otherwise use a cheap test
    if (name.equals("isonline")) {
      Desc firstArgList = argList.cdr();
      Desc firstArg = firstArgList.car();
      Desc fVal = Interpretor.nildesc;
      if (firstArg != Interpretor.nildesc) {
	fVal = firstArg.eval();
      };
      if (fVal.isNil()) {
	if (Application.isOnline(false)) {
	  return argList;
	} else {
	  return Interpretor.nildesc;
	}
      } else {
	if (Application.isOnline(true)) {
	  return argList;
	} else {
	  return Interpretor.nildesc;
	}
      }
    }

    // returns nil if there are no pending actions, or whatever
    // otherwise
    if (name.equals("getpastatus")) {
      if (WPKJavaApi.mustUseAsync()) {
	return argList;
      } else {
	return Interpretor.nildesc;
      }
    }

    // Fetches a url
    // note : The result is a StringDesc
    if (name.equals("getresultfromurl")) {
      String urlstring = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      return new StringDesc(Application.getResultFromUrl(argList.getParseContext(),urlstring));
    }

    // Launch a message onscreen, 
    // First parameter = String
    if (name.equals("launchmessageonscreen")) {
      String messagestring = GlobalSymbol.getArgString(argList,name,1,true,false,"");
     // The last flag is true for onscreen and false for the dialog box; apart from it this branch
     // matches launchmessageindialogbox.
     Application.launchMessage(argList.getParseContext(),messagestring, true);
      return Interpretor.nildesc;
    }
      
    // Get the last (string) parameter provided at the occurence of the current event
    if (name.equals("eventstringarg")) {
      // This reads the most recently recorded Action, so the string comes from whatever event was
      // recorded last.
      return new StringDesc(Action.getLastAction().getObjectToString());
    }

    // Launch a message in a dialog box, 
    // First parameter = String
    if (name.equals("launchmessageindialogbox")) {
      String messagestring = GlobalSymbol.getArgString(argList,name,1,true,false,"");
      Application.launchMessage(argList.getParseContext(),messagestring, false);
      return Interpretor.nildesc;
    }
     
    // Repaint current screen
    if (name.equals("paint")) {
      Application.paint(argList.getParseContext());
      return Interpretor.nildesc;
    }

    // Get the element that received the last
    // drag event
    if (name.equals("getdropped")) {
      return new StringDesc(WPKJavaApi.getDroppedElement());
    }

    // Get the identifier that states the language
    // the browser wants for its auto-generated messages and so on
    if (name.equals("getlanguage")) {
      // Slot 1 is the one WPKPrefs maps to "language".
      return new StringDesc((String) Prefs.get(1));
    }

    // Any name not matched above ends here as error 137, and the message names this library.
    throw new ILExcp("# Error 137 : Undefined function in lib WPKApp : "+name);
  };

}
