package br.framework.classes.helpers;

import java.io.Serializable;

/**
 * Base class of the objects that JsonManager serialises and reads back.
 */
public class Persistent implements Serializable {

	private static final long serialVersionUID = 443498773133234459L;
}
