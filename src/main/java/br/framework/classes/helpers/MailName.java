package br.framework.classes.helpers;

import java.io.Serializable;

/**
 * Type of the sender and recipient settings of MailConfiguration.
 */
public class MailName implements Serializable {

	private static final long serialVersionUID = 443498773133234461L;
}
