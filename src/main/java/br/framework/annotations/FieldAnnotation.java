package br.framework.annotations;

import br.framework.classes.helpers.Types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime and allowed only on fields, so reflection can read these column settings from
 * entity fields.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAnnotation {
	/**
	 * No element has a default, so every use of this annotation must set all of them.
	 */
	String fieldName();
    Types.HasIndex hasIndex();
    
/*indica se o campo será endereçado por uma referencia na EntityList na EntityList */
	Types.FieldType tipo();
/*indica o tipo dentro os tipos aceitos*/
	String size();
/*se tamanho maior que 0 indica que se trata de uma string e o tamanho múximo que isso pode conter*/
	String precision();
/*indica a precisão de campos numericos de ponto flutuante*/
	String width();
/*largura do campo para exibição em tela*/	
	Types.NotNull notNull();
/*indica se o campo não pode ser nulo*/	
	String title();
/*titulo do campo para exibicao*/	
	String mesage();
/*Mensagem de erro para mostrar ao usuário caso o campo seja nulo*/	
	String mask();
/*Mascara do campo, caso seja string	*/	
	Types.Updatable updatable();
/*Campos não referenciáveis não são clicáveis*/	
	Types.FieldAlign align();
/*Alinhamento do campo*/
	Types.Operator totalizacao();
/*Indica se irá totalizar alguns campos especificos*/	
	String colBaseTot();  	
/*Indica o campo base para atualização do total. ex: EntityIndex*/	
	Types.Duplicity duplicity();
/*Se EnumDuplicity.First indica que 'não podem ser colocados valores duplicados' no campo se EnumDuplicity.None não faz nenhum tipo de verificação*/	
}
