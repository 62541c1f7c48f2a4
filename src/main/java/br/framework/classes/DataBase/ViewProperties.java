/*
 * Holds a view's name and collects its creation SQL as pieces in a StringList, in call order;
 * getSqlCreation returns that list's toString, so the separator between pieces is whatever
 * StringList uses.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringList;

import java.io.Serializable;

public class ViewProperties implements Serializable {

	private static final long serialVersionUID = 4894534373133234457L;	

	private String name;	
	
	private StringList sqlCreation;
	

	public ViewProperties(String name) {
		this.name = name;
		sqlCreation= new StringList();
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}	
	
	public void AppendToSQLCreation(String sqlPart){
		this.sqlCreation.add(sqlPart);
	}
	
	public String getSqlCreation(){
		return this.sqlCreation.toString();
	}		
	
}
