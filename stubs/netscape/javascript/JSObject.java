package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's bridge to the page's script. There is no page script here, so a call
 * prints the function's name and its arguments on standard output, as the script would get them.
 */
public class JSObject {

    public static JSObject getWindow(Applet applet) {
	return new JSObject();
    }

    public Object call(String methodName, Object[] args) {
	StringBuffer sb = new StringBuffer(methodName);
	for (int i = 0; args != null && i < args.length; i++) {
	    sb.append(i == 0 ? " " : ", ").append(args[i]);
	}
	System.out.println(sb.toString());
	return null;
    }
}
