/*
 * Converts Persistent entities to and from JSON text with Gson, walking fields found by reflection
 * and reaching their values through get and set accessors named after each field. Boxed Integer,
 * Long, Double, String and Boolean fields map to JSON primitives, framework Collection fields map
 * to arrays of objects, and Persistent fields map to nested objects; fields of any other type are
 * skipped. Both directions recurse through collections and nested entities. Any failure surfaces
 * as a JsonException carrying the underlying message.
 */
package br.framework.classes.helpers;

import br.framework.classes.DataBase.EntityManager;
import br.framework.exceptions.JsonException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class JsonManager {
	
	public void JsonManger() {
				
	}
	
    /**
     * These delegate to EntityManager; every field list and accessor the serializers use comes
     * through them.
     */
    public static List<Field> getDeclaredFields(Class classe) {
        return EntityManager.getAllFields(classe);        
    }
    
    public static HashMap<String,Method> getDeclaredMethods(Class classe){ 
        return EntityManager.getAllMethods(classe);
    }

    public static Method getMethod(Class classe, String methodName) throws SecurityException, NoSuchMethodException { 
    	return EntityManager.getMethod(classe, methodName, null);
    }
    
    public static Method getMethod(Class classe, String methodName, Class parameterType) throws SecurityException, NoSuchMethodException {        
    	return EntityManager.getMethod(classe, methodName, parameterType);
    }
	
	/**
	 * Each collection item is cast to Persistent and written as its own JSON object of non-static
	 * fields, appended to the array in list order.
	 */
	private static void serialize(Collection list, JsonArray json) throws JsonException {
		for (int i = 0; i < list.size(); i++) {
			Persistent obj = (Persistent) list.get(i);
			JsonObject jsonObject = new JsonObject(); 
			
	        List<Field> fields = JsonManager.getDeclaredFields(obj.getClass());
	        Integer NroProp = fields.size();
	        for (int j = 0; j < NroProp; j++) {
	            Field field = fields.get(j);	        	
	            if (Objects.nonNull(field))
	            	if (!Modifier.isStatic(field.getModifiers())) 
	            		serialize(obj, field, jsonObject);	            
	        }
	        
	        json.add(jsonObject);
		}
	}
	
	private static void serialize(Persistent entity, Field field, JsonObject json) throws JsonException {
		
		try {				
			
			if (!Modifier.isStatic(field.getModifiers())) { 
				
				Class classe = field.getType();
				
				// The getter name is "get" plus the field name passed through upperCamelCase; a
				// getter that cannot be found aborts the whole serialization.
				String fieldName = StringFunctions.upperCamelCase(field.getName());  
				
				Method method = JsonManager.getMethod(entity.getClass(), "get" + fieldName);
				
				if (method == null) throw new JsonException("método getter do atributo " + field.getName() + " não foi localizado na classe " + entity.getClass().toString());			
	
				// Types are compared with ==, so only the exact boxed classes match; a field
				// declared as int matches none of these branches or the checks below and is left
				// out. A null boxed value is still written, as JSON null.
				if (classe == Integer.class) {
					Integer intValue = (Integer)method.invoke(entity);
					json.addProperty(field.getName(), intValue);				
				} else			
					
				if (classe == Long.class) {
					Long longValue = (Long)method.invoke(entity);
					json.addProperty(field.getName(), longValue);					
				} else
					
				if (classe == Double.class) {
					Double floatValue = (Double)method.invoke(entity);
					json.addProperty(field.getName(), floatValue);				
				} else
					
				if (classe == String.class) {
					String strValue = (String)method.invoke(entity);
					json.addProperty(field.getName(), strValue);				
				} else	
					
				if (classe == Boolean.class) {
					Boolean boolValue = (Boolean)method.invoke(entity);
					json.addProperty(field.getName(), boolValue);				
				} else										
				
				if (Objects.nonNull(classe)) {
					if (JsonManager.isInherited(classe, Collection.class)) {
						Collection list = (Collection)method.invoke(entity);										
						
						// The array is attached before it is filled, so a null collection still
						// produces an empty array rather than omitting the property.
						JsonArray jsonList = new JsonArray();
						json.add(field.getName(), jsonList);					
						if (Objects.nonNull(list)) serialize(list, jsonList);
					} else
						
					if (JsonManager.isInherited(classe, Persistent.class)) {								
						Persistent obj = (Persistent)method.invoke(entity);
						// A null nested entity omits the property entirely, unlike a null
						// collection.
						if (Objects.isNull(obj)) return;
						
						JsonObject jsonObject = new JsonObject();
						json.add(field.getName(), jsonObject);					
	
				        List<Field> fields = JsonManager.getDeclaredFields(obj.getClass());
				        Integer NroProp = fields.size();
				        for (int i = 0; i < NroProp; i++) {
				            Field nestedField = fields.get(i);
				            if (Objects.nonNull(nestedField)) serialize(obj, nestedField, jsonObject);
				        }
					} 
				} 
			}
		} catch (Exception e) {
			// Wraps every failure, including a JsonException raised above or by a nested call, so
			// messages from nested levels get the prefix repeatedly.
			throw new JsonException("Erro ao serializar objeto " + e.getMessage());
		}			
	}

	/**
	 * Writes the entity's non-static fields into one JSON object and returns its compact text.
	 */
	public static String serialize(Persistent entity) throws JsonException {

		JsonObject jsonObject = new JsonObject(); 
		
        List<Field> fields = getDeclaredFields(entity.getClass());
        Integer NroProp = fields.size();
        for (int i = 0; i < NroProp; i++) {
            Field field = fields.get(i);
            if (Objects.nonNull(field)) {
            	if (!Modifier.isStatic(field.getModifiers())) 
            		serialize(entity, field, jsonObject);
            }
        } 	

		return jsonObject.toString();
	}	
	
	public static Persistent deserialize(String json, Class classType) throws JsonException {
		try {
			JsonParser parser = new JsonParser();
			// The text must hold a JSON object at the top level; an array or primitive fails this
			// cast and is reported as a JsonException.
			JsonObject jsonObject = (JsonObject)parser.parse(json); 
					
			// classType must be a Persistent with an accessible no-argument constructor, because
			// newInstance creates the target.
			Persistent obj = (Persistent)classType.newInstance();
			deserialize(jsonObject, obj);
			return obj;
		} catch (Exception e) {
			throw new JsonException(e.getMessage());
		}
	}

	/**
	 * Fills the entity from json field by field; a null json leaves the entity unchanged, which is
	 * how an absent nested property is tolerated.
	 */
	private static void deserialize(JsonObject json, Persistent entity) throws JsonException {
		try {
			
			if (Objects.nonNull(json)) {
				
		        List<Field> fields = JsonManager.getDeclaredFields(entity.getClass());
		        Integer NroProp = fields.size();
		        for (int i = 0; i < NroProp; i++) {

		        	Field field = fields.get(i);	        	
		        	
		            if (!Modifier.isStatic(field.getModifiers())) {
		            	
						String fieldName = StringFunctions.upperCamelCase(field.getName());
						Method method = JsonManager.getMethod(entity.getClass(), "get" + fieldName);
						if (method == null) throw new JsonException("método getter do atributo " + field.getName() + " não foi localizado na classe " + entity.getClass().toString());							
												
						if (Objects.nonNull(field)) {
			        		
							// The current value is read through the getter because nested entities
							// and collections are filled in place rather than replaced.
							Object obj = method.invoke(entity);
			        		
			        		if (JsonManager.isInherited(field.getType(), Persistent.class)) {
								
			        			// A nested entity is populated only if the owner already holds an
			        			// instance; a null reference stays null whatever the JSON
			        			// contains.
			        			if (Objects.nonNull(obj)) {
			        				JsonObject jsonBase = (JsonObject)json.get(field.getName());
			        				deserialize(jsonBase, (Persistent)obj);           				
			        			}
			        			
			        		} else 
			        			
			        		if (JsonManager.isInherited(field.getType(), Collection.class)) {
								
			        			if (Objects.nonNull(obj)) {
									Collection list = (Collection)obj;
									// The element type comes from the collection itself; each
									// array element must be a JSON object, becomes a new instance
									// of that type and is appended, so existing items are kept.
									Class classeAttr = list.getObjectItemType();									
									
									JsonElement jsonBase = json.get(field.getName());
									if (Objects.nonNull(jsonBase) && !jsonBase.isJsonNull()) {
										JsonArray jsonList = (JsonArray)jsonBase;
										for (int j = 0; j < jsonList.size(); j++) {
											jsonBase = (JsonObject)jsonList.get(j);
											Persistent attr = (Persistent)classeAttr.newInstance();
											deserialize((JsonObject) jsonBase, attr);
											list.add(attr);
										}
									}
			        			}
			        			
			        		} else {
			        			
								JsonElement jsonElement = json.get(field.getName());
								if (Objects.nonNull(jsonElement) && !jsonElement.isJsonNull()) {					
			        				// Any other field must hold a JSON primitive here; an object
			        				// or array value fails this cast and aborts deserialization.
			        				JsonPrimitive jsonBase = (JsonPrimitive)jsonElement;
			        				deserialize(entity, field, jsonBase);						
								}
			        		}		        					
						}
		            }
		        } 					
			}
		} catch (Exception e) {
			throw new JsonException("Erro ao deserializar objeto " + e.getMessage());
		}
	}	
			
	private static Boolean isInherited(Class classType, Class ancestor) {
		return ancestor.isAssignableFrom(classType);
	}
	
	private static void deserialize(Object obj, Field field, JsonPrimitive jsonObject) throws JsonException {
		
		try {
		
			if (Objects.nonNull(jsonObject) && !Modifier.isStatic(field.getModifiers())) { 
				
				Class classe = field.getType();
				
				String fieldName = StringFunctions.upperCamelCase(field.getName());   			
				
				// The setter is looked up with the field's declared type as its only parameter, so
				// a setter taking a different type is not found.
				Method method = JsonManager.getMethod(obj.getClass(), "set" + fieldName, field.getType());
				
				if (method == null) throw new JsonException("método setter do atributo " + field.getName() + " não foi localizado na classe " + obj.getClass().toString());			
	
				if (classe == Integer.class) {	
					if (!jsonObject.isJsonNull())
						method.invoke(obj, jsonObject.getAsInt()); 			
				} else			
					
				if (classe == Long.class) { 
					if (!jsonObject.isJsonNull())
						method.invoke(obj, jsonObject.getAsLong());
				} else
					
				if (classe == Double.class) {
					if (!jsonObject.isJsonNull())
						method.invoke(obj, jsonObject.getAsDouble());
				} else
					
				if (classe == String.class) { 
					if (!jsonObject.isJsonNull())
						method.invoke(obj, jsonObject.getAsString());				
				} else
					
				if (classe == Boolean.class) { 
					if (!jsonObject.isJsonNull())
						method.invoke(obj, jsonObject.getAsBoolean());				
				} 												
			}
		} catch (Exception e) {
			throw new JsonException("Erro ao deserializar objeto " + e.getMessage());
		}			
	}
}
