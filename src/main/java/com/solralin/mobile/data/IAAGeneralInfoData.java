/*
 * Holds one general information entry: a numeric ID, title, description, note, and four string
 * arrays of links, telephones, mails and faxes. Gson maps capitalised JSON keys such as "ID" and
 * "Telephone" onto differently named fields, so the annotation, not the field name, must match the
 * JSON. Absent keys leave the arrays null rather than empty, so callers should check before
 * looping.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGeneralInfoData{
	
	// VARIABLES
	//
	@SerializedName("ID")				private int infoId;
	@SerializedName("Title")			private String title;
	@SerializedName("Description")		private String description;
	@SerializedName("Note")				private String note;
	/**
	 * The JSON keys are singular while these fields are arrays, so each key must carry a JSON
	 * array for Gson to parse it.
	 */
	@SerializedName("Link")				private String[] links;
	@SerializedName("Telephone")		private String[] phones;
	@SerializedName("Mail")				private String[] mails;
	@SerializedName("Fax")				private String[] faxes;
	
	
	// CONSTRUCTOR
	//
	public IAAGeneralInfoData(int infoId,String title,String description,String note,String[] links,String[] phones,String[] mails,String[] faxes)
	{
		this.infoId = infoId;
		this.title = title;
		this.description = description;
		this.note = note;
		this.links = links;
		this.phones = phones;
		this.mails = mails;
		this.faxes = faxes;
	}
	

	// GETTERS
	//
	public String getDescription() {
		return description;
	}

	public String[] getFaxes() {
		return faxes;
	}

	public int getInfoId() {
		return infoId;
	}

	public String[] getLinks() {
		return links;
	}

	public String[] getMails() {
		return mails;
	}

	public String getNote() {
		return note;
	}

	public String[] getPhones() {
		return phones;
	}

	public String getTitle() {
		return title;
	}

	
	// SETTERS
	//
	public void setDescription(String description) {
		this.description = description;
	}

	public void setFaxes(String[] faxes) {
		this.faxes = faxes;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public void setLinks(String[] links) {
		this.links = links;
	}

	public void setMails(String[] mails) {
		this.mails = mails;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPhones(String[] phones) {
		this.phones = phones;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
