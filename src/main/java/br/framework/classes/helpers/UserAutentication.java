package br.framework.classes.helpers;

import java.io.Serializable;

/**
 * Type of the login setting of MailConfiguration.
 */
public class UserAutentication implements Serializable {

	private static final long serialVersionUID = 443498773133234462L;
}
