/*
 * Builds a presence stanza that asks a multi-user chat room for message history. toXML writes the
 * presence element with its id, to and from attributes. It then nests a muc x element whose
 * history child carries the since and maxstanzas values.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

public class HistoryMessage extends Packet{
	private String since;
	private String maxstanzas;
	private String from;
	public HistoryMessage() {}
	public HistoryMessage(String since, String maxstanzas, String to, String from) {
		this.since = since;
		this.maxstanzas = maxstanzas;
		this.from = from;
		setTo(to);
	}
	
	@Override
	public String toXML() {
        StringBuilder buf = new StringBuilder();
		buf.append("<presence ");            
        // id and to are written only when set. from is always written, using the value given to
        // the four-argument constructor, since no setter exists for it.
        if (getPacketID() != null) {
            buf.append("id=\"").append(getPacketID()).append("\"");
        }        
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        buf.append(" from=\"").append(StringUtils.escapeForXML(from)).append("\"");
        buf.append(">");
        buf.append(getQueryXML());
        buf.append("</presence>");
    	return buf.toString();
	}
	private String getQueryXML(){
		// since and maxstanzas are escaped and inserted as given, so their format is whatever
		// string the caller passes.
		String presenceFrom = "<x xmlns='http://jabber.org/protocol/muc'> <history since='"+StringUtils.escapeForXML(since)+"' maxstanzas='"+StringUtils.escapeForXML(maxstanzas)+"'/></x>";
		return presenceFrom;
	}
	/**
	 * @return the maxstanzas
	 */
	public String getMaxstanzas() {
		return maxstanzas;
	}
	/**
	 * @param maxstanzas the maxstanzas to set
	 */
	public void setMaxstanzas(String maxstanzas) {
		this.maxstanzas = maxstanzas;
	}
	/**
	 * @param since the since to set
	 */
	public void setSince(String since) {
		this.since = since;
	}
	/**
	 * @return the since
	 */
	public String getSince() {
		return since;
	}
}
