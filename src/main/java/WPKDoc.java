/* WPKDoc
   methods to manipulate a XWML4 document */

public class WPKDoc implements LibDesc {
  public WPKDoc() {}

  /**
   * Every Page call receives the parse context of argList. Results are wrapped as StringDesc,
   * otherwise nil is returned, and unknown names end in error 137.
   */
  public Desc doFunctionJob(String name,ListDesc argList,Interpretor ai) throws Throwable {

    // (setvar varName value)
    // Sets a variable of the active document
    if (name.equals("setvar")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String variableValue = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // This returns whatever Page.setVar returns, wrapped as a string, rather than nil.
      return new StringDesc(Page.setVar(argList.getParseContext(),variableName,variableValue));
    }
    
    // (getvar varName)
    // Returns the value of a variable of the active document
    if (name.equals("getvar")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      return new StringDesc(Page.getVar(argList.getParseContext(),variableName));
    }

    // Get the url of the top level (XML) element, or nil
    if (name.equals("getsourceurl")) {
      return new StringDesc(WPKJavaApi.getSourceUrl());
    }
      
    // (setparvalue parId innerXML)
    // Set the content of the specified paragraph element of the current document

    if (name.equals("setparvalue")) {
      String parId = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String innerXML = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      Page.setParValue(argList.getParseContext(),parId,innerXML);
      return Interpretor.nildesc;
    };    
      
    // (setdivvalue divId innerXML)
    // Set the content of the specified Div element of the current document
    if (name.equals("setdivvalue")) {
      String divId = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String innerXML = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      Page.setDivValue(argList.getParseContext(),divId,innerXML);
      return Interpretor.nildesc;
    };    
      
    // (setimagecontent imgId imgUrl)
    // Set the content of the specified image element of the current document
    if (name.equals("setimagecontent")) {
      // The first argument is the image element id, and the second is the url its content is set
      // from.
      String imgId = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String imgUrl = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      Page.setImageContent(argList.getParseContext(),imgId,imgUrl);
      return Interpretor.nildesc;
    };    
      
    // (subscribe nsi-variableName nsi-id nsi-varName nsi-varRange nsi-status)
    // subscribes to changes of a page variable
    // To avoid conflicts between different scripts, id must be unique
    if (name.equals("subscribe")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String id = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // Arguments three to five go to Page.subscribe positionally as switchvalues, triggers and
      // onstop, so script calls must keep this order.
      String switchvalues = GlobalSymbol.getArgString(argList,name,3,true,true,"");
      String triggers = GlobalSymbol.getArgString(argList,name,4,true,true,"");
      String onstop = GlobalSymbol.getArgString(argList,name,5,true,true,"");
      // The variableName and id pair registered here is what unsubscribe, lock and unlock use to
      // find the subscription, which is why the id has to be unique across scripts.
      Page.subscribe(argList.getParseContext(),variableName,id,switchvalues,triggers,onstop);
      return Interpretor.nildesc;
    }

    // (unsubscribe nsi-variableName nsi-id)
    // Removes a subscription registered by a subscribe call
    if (name.equals("unsubscribe")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String id = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      Page.unsubscribe(argList.getParseContext(),variableName,id);
      return Interpretor.nildesc;
    }

    // Suspend actions for a name 'id' register by a subscribe call
    if (name.equals("lock")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String id = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      // Lock and unlock take the same pair as subscribe, and unlock resumes the actions that lock
      // suspended.
      Page.lock(argList.getParseContext(),variableName,id);
      return Interpretor.nildesc;
    }

    // Continues name action execution after suspended by lock
    if (name.equals("unlock")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String id = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      Page.unlock(argList.getParseContext(),variableName,id);
      return Interpretor.nildesc;
    }

    // Stop current action execution
    if (name.equals("stopaction")) {
      Page.stopAction(argList.getParseContext());
      return Interpretor.nildesc;
    }

    // (delete varName)
    if (name.equals("delete")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      // This "delete" is separate from the WPKDataset function of the same name, since each
      // library matches only its own names.
      Page.delete(argList.getParseContext(),variableName);
      return Interpretor.nildesc;
    }

    // (resetlink symbol)
    if (name.equals("resetlink")) {
      String varName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      Page.resetLink(argList.getParseContext(),varName);
      return Interpretor.nildesc;
    }

    // (seturl varname url)
    // Register an url in the active document variable 'varname'
    // Documents for any stored url may be queried with geturl
    if (name.equals("seturl")) {
      String variableName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      String url = GlobalSymbol.getArgString(argList,name,2,true,true,"");
      try {
	// Exceptions from setUrl are rethrown unchanged, so a failure reaches the caller and nothing
	// is returned.
	Page.setUrl(argList.getParseContext(),variableName,url);
      } catch (Exception e) {
	throw e;
      };
      return Interpretor.nildesc;
    }

    // (geturl varname)
    // Returns the url registered in the active document variable 'varname'
    if (name.equals("geturl")) {
      String varName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      // This reads back the url that seturl stored under the same variable name.
      return new StringDesc(Page.getUrl(argList.getParseContext(),varName));
    }
      
    // Returns the origin service of an url
    if (name.equals("originservice")) {
      String urlName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      return new StringDesc(Page.getOriginService(argList.getParseContext(),urlName));
    }

    // Returns the destination service of an url
    if (name.equals("destinationservice")) {
      String urlName = GlobalSymbol.getArgString(argList,name,1,true,true,"");
      return new StringDesc(Page.getDestinationService(argList.getParseContext(),urlName));
    }
    throw new ILExcp("# Error 137 : Undefined function in lib WPKDoc : "+name);
  };
}
