/*
 * Round-trips a Persistent object graph through JsonManager: a Pedido with boxed number, text and
 * boolean properties, a nested Item and a Collection of Items is serialized and read back. The
 * Collection is created with Item.class, the element type deserialization builds. The test also
 * checks that a value of the wrong type raises JsonException and how null members are written.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.exceptions.JsonException;
import org.junit.jupiter.api.Test;

class JsonManagerTest {

	/**
	 * Static, so it can be created without an enclosing test instance.
	 */
	public static class Item extends Persistent {
		private String nome;
		public String getNome() { return nome; }
		public void setNome(String nome) { this.nome = nome; }
	}

	public static class Pedido extends Persistent {
		private Integer numero;
		private Long codigo;
		private Double valor;
		private String cliente;
		private Boolean pago;
		/**
		 * Created at construction and given no setters, so both objects exist before
		 * deserialization fills them.
		 */
		private Item principal = new Item();
		private Collection itens = new Collection(Item.class);
		public Integer getNumero() { return numero; }
		public void setNumero(Integer numero) { this.numero = numero; }
		public Long getCodigo() { return codigo; }
		public void setCodigo(Long codigo) { this.codigo = codigo; }
		public Double getValor() { return valor; }
		public void setValor(Double valor) { this.valor = valor; }
		public String getCliente() { return cliente; }
		public void setCliente(String cliente) { this.cliente = cliente; }
		public Boolean getPago() { return pago; }
		public void setPago(Boolean pago) { this.pago = pago; }
		public Item getPrincipal() { return principal; }
		public Collection getItens() { return itens; }
	}

	public static class Vazio extends Persistent {
		private Item principal;
		private Collection itens;
		public Item getPrincipal() { return principal; }
		public Collection getItens() { return itens; }
	}

	private static Item item(String nome) {
		Item item = new Item();
		item.setNome(nome);
		return item;
	}

	@Test
	void serializesAndReadsBack() throws Exception {
		Pedido pedido = new Pedido();
		pedido.setNumero(7);
		// 9000000000 is above the int range, so codigo checks that a Long is not narrowed.
		pedido.setCodigo(9000000000L);
		pedido.setValor(12.5);
		// The accented letters and quotes check that text is escaped and read back intact.
		pedido.setCliente("Jos\u00e9 \"Z\u00e9\"");
		pedido.setPago(true);
		pedido.getPrincipal().setNome("caneta");
		pedido.getItens().add(item("l\u00e1pis"));
		pedido.getItens().add(item("borracha"));

		String json = JsonManager.serialize(pedido);
		Pedido lido = (Pedido) JsonManager.deserialize(json, Pedido.class);
		assertEquals(7, lido.getNumero());
		assertEquals(9000000000L, lido.getCodigo());
		assertEquals(12.5, lido.getValor());
		assertEquals("Jos\u00e9 \"Z\u00e9\"", lido.getCliente());
		assertTrue(lido.getPago());
		assertEquals("caneta", lido.getPrincipal().getNome());
		assertEquals(2, lido.getItens().size());
		assertEquals("borracha", ((Item) lido.getItens().get(1)).getNome());

		// A string where an Integer is expected fails with JsonException.
		assertThrows(JsonException.class, () -> JsonManager.deserialize("{\"numero\":\"abc\"}", Pedido.class));
		// Both members of Vazio are null: the null item is left out, while the null collection is
		// written as an empty array.
		assertEquals("{\"itens\":[]}", JsonManager.serialize(new Vazio()));
	}
}
