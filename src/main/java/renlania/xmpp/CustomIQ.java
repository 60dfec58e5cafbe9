/*
 * Custom IQ whose child element is a roster query with one item. The item is named by the JID
 * given to setJID, escaped for XML and logged before it is returned.
 */
package renlania.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

import renlania.utils.common.PublicMethod;

public class CustomIQ extends IQ {
	
	private String TAG="CustomIQ";
	private String JID;
	   
	public void setJID(String JID){
		this.JID=JID;
	}
	
	public String getJID(){
		return JID;
	}


	@Override
	public String getChildElementXML() {
		String XMLIQ = "<query xmlns=\"jabber:iq:roster\"><item jid=\"" + StringUtils.escapeForXML(JID) + "\"></item></query>";
		
		PublicMethod.outLog(TAG, "===="+XMLIQ);
		
		return XMLIQ;
	}
}
