/*
 * Maps annotated entity classes to and from JDBC result sets through reflection. It finds fields
 * whose type extends EntityField by walking the class hierarchy. It reaches each field through get
 * or set methods named from the upper camel cased field name, and builds column names by putting
 * the TableAnnotation prefix before the raw field name. query(template) builds SELECT text with
 * joins for foreign-key fields and where, group and order clauses, then query(sql, class) runs it,
 * reads column metadata once and fills one new instance per row through loadAtributes. A single
 * ContextLoadEntity carries the state of one field load and is copied and restored around nested
 * loads of related entities.
 */
package br.framework.classes.DataBase;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.helpers.FieldValue;
import br.framework.classes.helpers.MemoryStream;
import br.framework.classes.helpers.StringFunctions;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.AnnotationNotFound;
import br.framework.exceptions.RelationEntityNotFoundException;
import br.framework.interfaces.IConnection;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import tools.devnull.trugger.scan.ClassScan;

/**
 * Instances hold the connection plus two reading settings (charset and null defaults) used only by
 * the instance methods; the static helpers work on reflection and annotations alone.
 */
public class EntityManager implements Serializable{

    private static final long serialVersionUID = 4434894373133234457L;
    private IConnection connection;
    /**
     * Result buffer of getFieldValues; it is cleared and refilled on each call and the same list
     * object is returned, so a list from an earlier call changes when getFieldValues runs again.
     */
    private List<IEntityField> fieldList;
    /**
     * The value none, compared ignoring case, makes processString read with getString; any other
     * value is passed as a charset name to new String(bytes, charset), and an unknown name throws
     * UnsupportedEncodingException.
     */
    private String stringCharSet;
    /**
     * When true, nulls read from the database or from entity getters are replaced by a type
     * default (zero, empty string, current date, empty array).
     */
    private Boolean processNullToDefaultValues;

    /**
     * Defaults to the none charset, so strings come straight from the driver, and to null
     * replacement switched on.
     */
    public EntityManager(IConnection connection) {
        this.connection = connection;
        this.fieldList = new ArrayList<IEntityField>();
        this.stringCharSet = "none";
        this.processNullToDefaultValues = true;
    }

    /**
     * Same defaults as the other constructor, except that strings are decoded from raw column
     * bytes with the given charset unless it is none.
     */
    public EntityManager(IConnection connection, String stringCharSet) {
        this.connection = connection;
        this.fieldList = new ArrayList<IEntityField>();
        this.stringCharSet = stringCharSet;
        this.processNullToDefaultValues = true;
    }

    /**
     * Rebuilds fieldList from scratch through load, so values from a previous entity never leak
     * into the result; the returned list is the shared field, not a copy.
     */
    public List<IEntityField> getFieldValues(IEntityClass classe) throws IllegalAccessException, IllegalArgumentException,
            IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, NoSuchMethodException {
        if (this.fieldList.size()>0) {
            this.fieldList.clear();
        }
        load(classe);
        return this.fieldList;
    }

    public Boolean getProcessNullToDefaultValues() {
        return processNullToDefaultValues;
    }

    public void setProcessNullToDefaultValues(Boolean processNullToDefaultValues) {
        this.processNullToDefaultValues = processNullToDefaultValues;
    }

    /**
     * Calling tableName() on a missing annotation throws NullPointerException, so the class must
     * carry TableAnnotation.
     */
    public static String getTableName(Class classe) {
        TableAnnotation ta = null;
        ta = (TableAnnotation) classe.getAnnotation(TableAnnotation.class);
        return ta.tableName();
    }

    /**
     * Scans the package with trugger's ClassScan for classes assignable to IEntityClass and copies
     * them into a list; a null scan result yields an empty list, and the order follows the set's
     * iteration order.
     */
    public static List<Class> getEntities(String packageName) {
        Set<Class> entityClasses = ClassScan.findAll()
                .assignableTo(IEntityClass.class)
                .in(packageName);
        List<Class> classes = new ArrayList<Class>();
        if (entityClasses != null) {
            for (Class classe : entityClasses) {
                classes.add(classe);
            }
        }

        return classes;
    }
     
    /**
     * Collects declared fields of the class and then of each superclass up to Object, so subclass
     * fields come first; static and private fields are included, and a shadowed name appears once
     * per declaring class.
     */
    public static List<Field> getAllFields(Class classe) {
        List<Field> fieldList = new ArrayList<Field>();
        Class tmpClass = classe;

        while (tmpClass != null) {
            fieldList.addAll(Arrays.asList(tmpClass.getDeclaredFields()));
            tmpClass = tmpClass.getSuperclass();
        }

        return fieldList;
    }

    /**
     * Keeps private fields whose declared type is EntityField or a subclass, turns each into a
     * FieldValue snapshot through getField, and leaves out fields flagged external.
     */
    private void load(IEntityClass classe) throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, UnsupportedEncodingException, NoSuchMethodException {
        TableAnnotation ta = null;
        ta = classe.getClass().getAnnotation(TableAnnotation.class);
        List<Field> fields = getAllFields(classe.getClass());
        for (Field field : fields) {
            Integer modifier = field.getModifiers();
            Class obj = field.getType();
            Boolean isValid = isInherited(obj, EntityField.class);
            if (Modifier.isPrivate(modifier) && isValid) {
                IEntityField fieldValue = getField(classe, field);
                Boolean isExternal =  fieldValue.isExternal();
                if (!isExternal){
                    this.fieldList.add(fieldValue);
                }
            }
        }
    }

    /**
     * Fills every private EntityField or EntityClass typed field by creating its declared type
     * with the no-arg constructor and passing it to a setter named set plus the upper camel cased
     * field name, which must take exactly the field's type.
     */
    public static void buildAttributes(IEntityClass classe) throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, InstantiationException, NoSuchMethodException {
        List<Field> fields = getAllFields(classe.getClass());
        for (Field field : fields) {
            Integer modifier = field.getModifiers();
            Class obj = field.getType();
            Boolean isValid = isInherited(obj, EntityField.class) ||
                              isInherited(obj, EntityClass.class);
            if (Modifier.isPrivate(modifier) && isValid) {
                String fieldName = field.getName();
                fieldName = StringFunctions.upperCamelCase(fieldName);
                String name = "set" + fieldName;
                // getMethod throws NoSuchMethodException when no setter with that exact parameter
                // type exists anywhere up the hierarchy.
                Method metodo = getMethod(classe.getClass(), name, obj);
                if (metodo == null){
                    throw new IllegalAccessException(
                            "Método " + name + " do atributo " + field.getName() +
                            " não está implementado na classe " + classe.getClass().getName()
                    );
                }
                // EntityField instances get a back reference to the owning entity before the
                // setter runs; nested EntityClass instances are only created and set, not built
                // recursively.
                if (isInherited(obj, EntityField.class)) {
                    EntityField instance = (EntityField) obj.newInstance();
                    instance.setEntity(classe);
                    metodo.invoke(classe, instance);
                } else if (isInherited(obj, EntityClass.class)) {
                    EntityClass instance = (EntityClass) obj.newInstance();
                    metodo.invoke(classe, instance);
                }
            }
        }
    }

    /**
     * Switches the enabled flag on every descriptor returned by getFieldProperties; since those
     * are the entity's own field objects, the change lands on the entity.
     */
    public static void setEnabledAttributes(
            IEntityClass classe, Boolean enabled
    ) throws IllegalAccessException, IllegalArgumentException,
             InvocationTargetException, InstantiationException,
             NoSuchMethodException{

        List<IEntityField> fieldProperties = getFieldProperties(classe);
        for(IEntityField field: fieldProperties){
            EntityField ef = (EntityField) field;
            ef.setEnabled(enabled);
        }
    }

    /**
     * Returns the entity's own EntityField objects for each private field that has a no-arg
     * getter, after stamping them with the table name and column name. A class without
     * TableAnnotation yields an empty list. Reflection failures from the getter are logged and
     * leave that field out.
     */
    public static List<IEntityField> getFieldProperties(IEntityClass classe) {
        List<IEntityField> fieldList = new ArrayList<IEntityField>();
        TableAnnotation ta = null;
        ta = classe.getClass().getAnnotation(TableAnnotation.class);
        List<Field> fields = getAllFields(classe.getClass());
        for (Field field : fields) {
            if (ta != null) {
                String fieldName = field.getName();
                fieldName = StringFunctions.upperCamelCase(fieldName);
                String methodName="get"+fieldName;
                Method method;
                try{
                    // A missing getter is not an error here; the field is just skipped.
                    method = getMethod(classe.getClass(), methodName);
                }catch(NoSuchMethodException e){
                    method = null;
                }
                Integer modificador = field.getModifiers();
                Boolean isPrivate = Modifier.isPrivate(modificador);
                // A getter that exists for a non-private field is ignored, as is a private field
                // without a getter.
                if (method != null && isPrivate) {
                    Object obj = null;
                    try {
                        obj = method.invoke(classe);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(EntityManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalArgumentException ex) {
                        Logger.getLogger(EntityManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InvocationTargetException ex) {
                        Logger.getLogger(EntityManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // Getters returning null or a non-EntityField value contribute nothing.
                    if (obj != null && isInherited(obj.getClass(), EntityField.class)) {
                        EntityField fieldProp = (EntityField) obj;
                        Boolean isExternal = false;
                        isExternal = fieldProp.isExternal();
                        if (!isExternal){
                            // The column name here uses the upper camel cased field name after the
                            // prefix, e.g. prefix cli_ and upper camel form Name give cli_Name;
                            // external fields keep the bare camel cased name.
                            fieldName =  ta.prefix()+fieldName;
                        }
                        String tableName=getTableName(classe.getClass());

                        fieldProp.setTableName(tableName);
                        fieldProp.setFieldName(fieldName);
                        fieldList.add(fieldProp);
                    }
                }
            }
        }
        return fieldList;
    }

     /**
      * Entry point for filling one entity from the current row; the context must already hold the
      * result set metadata.
      */
     public IEntityClass loadAtributes(
             IEntityClass classe,
             java.sql.ResultSet res,
             ContextLoadEntity context) throws AnnotationNotFound,
             IllegalAccessException, IllegalArgumentException,
             InvocationTargetException, NoSuchMethodException,
             SQLException, IOException, RelationEntityNotFoundException {

        List<Field> fields = getAllFields(classe.getClass());
        return loadAtributes(fields, classe, res, context);
    }

    /**
     * Returns null when the class is abstract or has no accessible no-arg constructor; a class
     * that does not implement IEntityClass still fails with ClassCastException.
     */
    private IEntityClass getInstanceForClass(Class classe){
        IEntityClass classObj = null;
        try {
            classObj = (IEntityClass) classe.newInstance();
        } catch (InstantiationException ex) {
            classObj = null;
        } catch (IllegalAccessException ex) {
            classObj = null;
        }
        return classObj;
    }

    /**
     * Builds the table descriptions for a class from a fresh instance; the result is empty when
     * the class cannot be instantiated or lacks TableAnnotation.
     */
    public TableCollection getTableProperties(Class classe){
        TableCollection result = new TableCollection();
        IEntityClass classObj = getInstanceForClass(classe);
        TableProperties table = null;
        if (classObj!=null){
            TableAnnotation ta = null;
            ta = classObj.getClass().getAnnotation(TableAnnotation.class);
            if (ta!=null){
                Types.TableType type = ta.tableType();
                // Monthly tables yield forwardMonths descriptions, one per month; every other
                // table type yields exactly one.
                if (type==Types.TableType.Monthly){
                    Integer fowardMonths = Integer.valueOf(ta.forwardMonths());
                    Date lastDate = classObj.getMonth();
                    Calendar cal = Calendar.getInstance();
                    // A fresh instance per iteration keeps the TableProperties objects from
                    // sharing one entity; the month is set from lastDate before lastDate moves on,
                    // and a count of zero or less adds nothing.
                    for(int i=0; i<fowardMonths; i++){
                        IEntityClass obj = getInstanceForClass(classe);
                        obj.setMonth(lastDate);
                        cal.add(Calendar.MONTH, 1);
                        lastDate = cal.getTime();
                        table = new TableProperties(obj);
                        result.add(table);
                    }
                }else{
                    table = new TableProperties(classObj);
                    result.add(table);
                }
            }
        }
        return result;
    }

    /**
     * Copies column values from the current row into each private EntityField field of the entity
     * and returns the same entity object. The entity class must carry TableAnnotation, otherwise
     * AnnotationNotFound is thrown before any field is read.
     */
    private IEntityClass loadAtributes(
            List<Field> fields, IEntityClass classe,
            java.sql.ResultSet res, ContextLoadEntity context)
            throws AnnotationNotFound, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SQLException, IOException, RelationEntityNotFoundException {
        TableAnnotation annotation = null;
        annotation = classe.getClass().getAnnotation(TableAnnotation.class);

        if (annotation == null) {
            throw new AnnotationNotFound("Anotação de definições da entidade não foi localizada, é necessário utilizar a anotação do tipo 'TableAnnotation'");
        }

        for (Field field : fields) {
            int modifier = field.getModifiers();
            if (Modifier.isPrivate(modifier) && isInherited(field.getType(), EntityField.class)) {
                EntityField entityField = null;
                Boolean isValid = Boolean.FALSE;
                // Without metadata in the context no field is loaded, since isValid stays false.
                FieldCollection metaData = context.getMetaData();

                if (metaData!=null){
                    String name = field.getName();
                    String fieldName = annotation.prefix() + name;
                    Object value = null;
                    Boolean isExternal = false;

                    String methodName = "get" + StringFunctions.upperCamelCase(name);
                    Method method = getMethod(classe.getClass(), methodName);
                    if (method != null) {
                        value = method.invoke(classe);
                        // The metadata lookup uses the prefix plus the raw field name in lower
                        // case, e.g. prefix Cli_ and field nome look up cli_nome.
                        entityField = metaData.getByName(fieldName.toLowerCase());
                        isValid = (entityField != null);
                        // When the getter returns an EntityField, that object replaces the
                        // metadata entry as the descriptor, so loaded values go into the entity's
                        // own field object.
                        if ((value != null) && isInherited(value.getClass(), EntityField.class)) {
                            isExternal = ((EntityField) value).getIsExternal();
                            isValid = isValid || isExternal;
                            entityField = ((EntityField) value);
                        }
                    }
                    // A field is loaded when a descriptor was resolved and it is enabled; a
                    // disabled field keeps whatever value it already had.
                    isValid = (entityField!=null) && entityField.isEnabled();
                }

                // The shared context is overwritten with this field's state before each load, so
                // one context object serves every field of every row.
                if (isValid) {
                    context.setField(field);
                    context.setFieldProperty(entityField);
                    context.setClasse(classe);
                    context.setResultSet(res);
                    context.setAnnotation(annotation);
                    loadFieldFromResultSet(context);
                }
            }
        }
        return classe;
    }

    /**
     * Describes each result set column as an EntityField carrying name, 1-based column index,
     * precision, scale and not-null flag. The data type is always String here; the type used when
     * reading comes from the entity's field value instead.
     */
    public FieldCollection getMetaData(java.sql.ResultSet resultSet) throws SQLException,
            InstantiationException, IllegalAccessException,
            ClassNotFoundException, IllegalArgumentException,
            InvocationTargetException, IOException,
            RelationEntityNotFoundException, NoSuchMethodException{
        FieldCollection fields = new FieldCollection();
        ResultSetMetaData metaData;
        String fieldName;
        Integer columnCount;
        Integer nullable;
        Integer precision;
        Integer scale;
        Boolean isNullable;

        metaData = resultSet.getMetaData();
        columnCount = metaData.getColumnCount();
        // JDBC column indexes start at 1 and run up to columnCount.
        for(Integer i=1; i<=columnCount; i++){
            nullable = metaData.isNullable(i);
            fieldName = metaData.getColumnName(i);
            precision = metaData.getPrecision(i);
            scale = metaData.getScale(i);
            // Columns reported as nullable-unknown are marked not null as well.
            isNullable = (nullable == ResultSetMetaData.columnNullable);
            EntityField field = new EntityField();
            field.setFieldName(fieldName);
            field.setNotNull(!isNullable);
            field.setPrecision(precision);
            field.setScale(scale);
            // The stored column index is what loadAttributeLangType uses to read the value, so
            // sorting the collection afterwards does not change which column is read.
            field.setColumnIndex(i);
            Types.FieldType fieldType = Types.FieldType.String;
            field.setDataType(fieldType);
            fields.add(field);
          }
        fields.sort();
        return fields;
    }

    /**
     * Builds column descriptions from stored dictionary rows for the table instead of from a live
     * result set. No column index is set on these entries.
     */
    public FieldCollection getMetaData(TableProperties tableProp) throws SQLException, InstantiationException,
            IllegalAccessException, ClassNotFoundException,
            IllegalArgumentException, InvocationTargetException,
            IOException, RelationEntityNotFoundException,
            NoSuchMethodException, AnnotationNotFound{
        FieldCollection fields = new FieldCollection();
        TableDictionary dictionary = new TableDictionary();
        String fieldName;
        String typeName;
        Integer nullable;
        Integer precision;
        Integer scale;
        Boolean isNullable;

        // Matches dictionary rows by table name ignoring case; query(dictionary) turns this
        // condition into the WHERE clause.
        dictionary.setCondition("lower(tdic_TableName)='"+tableProp.getTableName().toLowerCase()+"'");
        List<IEntityClass> list = this.query(dictionary);
        for(Object obj: list){
            dictionary = (TableDictionary)obj;
            nullable = dictionary.getNullable().getValue();
            fieldName = dictionary.getFieldName().getValue();
            typeName = dictionary.getDataType().getValue();
            precision = dictionary.getPrecision().getValue();
            scale = dictionary.getScale().getValue();
            // A stored nullable value of 1 means the column accepts nulls; any other number marks
            // it not null.
            isNullable = (nullable == 1);
            EntityField field = new EntityField();
            field.setFieldName(fieldName);
            field.setNotNull(!isNullable);
            field.setPrecision(precision);
            field.setScale(scale);
            // The stored type name must match a Types.FieldType constant exactly, or valueOf
            // throws IllegalArgumentException.
            Types.FieldType fieldType = Types.FieldType.valueOf(typeName);
            field.setDataType(fieldType);
            fields.add(field);
        }
        fields.sort();
        return fields;
    }

    /**
     * Runs the SQL through the connection and maps each row to a new instance of the class, which
     * needs a public no-arg constructor and must implement IEntityClass. Metadata, the field list
     * and the load context are built once and reused for every row.
     */
    public List<IEntityClass> query(String sql,Class classe) throws SQLException,
            ClassNotFoundException, InstantiationException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, IOException,
            RelationEntityNotFoundException, NoSuchMethodException,
            AnnotationNotFound{
        java.sql.ResultSet res = this.connection.queryFactory(sql);
        Object obj;
        IEntityClass classObj;
        List<IEntityClass> listObjects = new ArrayList<IEntityClass>();
        try{
            FieldCollection metaData = null;
            if (res!=null){
                metaData = getMetaData(res);
            }
            List<Field> fields = getAllFields(classe);
            ContextLoadEntity context = new ContextLoadEntity();
            context.setMetaData(metaData);
         while (res.next()) {
             obj = classe.newInstance();
             if (obj!=null){
                 classObj = (IEntityClass) obj;
                 classObj = loadAtributes(fields, classObj,res,context );
                 listObjects.add(classObj);
             }
         }
        } finally{
            // Closing in finally releases the result set even when mapping a row throws.
            res.close();
        }
        return listObjects;
    }

    /**
     * Builds the query text for an entity: SELECT * FROM its table, then one join per relation of
     * each foreign-key field (recursing into related entities), then WHERE, GROUP BY and ORDER BY
     * taken from the entity. For a table orders with condition id=1 and order id, the pieces added
     * are SELECT * FROM orders, then WHERE id=1, then ORDER BY id.
     */
    public static String getCommandText(IEntityClass templateClass)
            throws InstantiationException, IllegalAccessException, NoSuchMethodException {
        StringList commandText = new StringList();
        IEntityField field;
        String tableName = getTableName(templateClass.getClass());
        List<IEntityField> fields = getFieldProperties(templateClass);
        commandText.add("SELECT * FROM " + tableName);

        for (int i = 0; i < fields.size(); i++) {
            field = fields.get(i);
            processForeignKey(commandText, field);
        }

        processConditions(commandText, templateClass);

        return commandText.toString();
    }

    /**
     * Appends the joins for templateClass's foreign keys into the caller's list and returns the
     * list's whole text. With processForeignKey it recurses into each related entity and stops at
     * entities without foreign-key fields.
     */
    public static String getCommandTextForeignKey( IEntityClass templateClass,StringList commandText ) throws InstantiationException, IllegalAccessException, NoSuchMethodException {
        IEntityField field;
        List<IEntityField> fields = getFieldProperties(templateClass);
        for( int i=0; i<fields.size(); i++ ) {
            field = fields.get(i);
            processForeignKey(commandText, field);
        }

        return commandText.toString();
    }
    
    /**
     * Clauses are appended in the order SQL requires: WHERE, then GROUP BY, then ORDER BY.
     */
    private static void processConditions(StringList commandText, IEntityClass templateClass) {
        processWhereCondition(commandText, templateClass);
        processGroupByCondition(commandText, templateClass);
        processOrderByCondition(commandText, templateClass);
    }
    
    /**
     * Only the WHERE clause also skips an empty condition; the group and order clauses test for
     * null alone.
     */
    private static void processWhereCondition(StringList commandText, IEntityClass templateClass) {
        String condition = templateClass.getCondition();
        if (condition != null) {
            if (!"".equals(condition)) {
                condition = " WHERE " + condition;
                commandText.add(condition);
            }
        }
    }

    private static void processGroupByCondition(StringList commandText, IEntityClass templateClass) {
        String condition = templateClass.getGroupByCondition();
        if (condition != null) {
            condition = " GROUP BY " + condition;
            commandText.add(condition);
        }
    }
    

    private static void processOrderByCondition(StringList commandText, IEntityClass templateClass) {
        String condition = templateClass.getOrderByCondition();
        if (condition != null) {
            condition = " ORDER BY " + condition;
            commandText.add(condition);
        }
    }
    
    /**
     * For each relation of a foreign-key field, adds the join keyword, the related table and an ON
     * list of the join fields, each wrapped in parentheses and joined by AND. With join fields
     * a.id=b.id and a.x=b.x against table b the text is the keyword, then b ON ((a.id=b.id) AND
     * (a.x=b.x)) with a trailing space.
     */
    private static void processForeignKey( StringList commandText,
                                IEntityField field) 
                    throws  InstantiationException, 
                            IllegalAccessException, 
                            NoSuchMethodException {
        if (field.isForeignKey()) {
            RelationDefinition definition;
            List<RelationDefinition> relationEntities = field.getRelationEntities();
            for (int i = 0; i < relationEntities.size(); i++) {
                definition = relationEntities.get(i);
                IEntityClass relationEntity = definition.getRelationEntity();
                String tableName = EntityManager.getTableName(relationEntity.getClass());
                // The keyword from getJoinTypeToSql is put directly in front of the table name,
                // with no space added between them.
                String join = field.getJoinTypeToSql(definition.getJoinType());
                StringList joinFields = definition.getJoinFields();
                join +=tableName + " ON (";
                for(int j=0; j<joinFields.size(); j++){
                    String joinField = joinFields.getString(j);
                    join+="("+joinField+")";
                    // AND goes only between conditions, never after the last one.
                    if (j<(joinFields.size()-1)){
                        join+=" AND ";
                    }
                }
                join+=") ";
                commandText.add(join);
                // Adds the related entity's own joins right after its join, so nested relations
                // appear in depth-first order.
                getCommandTextForeignKey(relationEntity,commandText);
            }
        }
    }
    
    /**
     * Builds the SQL from the template entity's table, joins and conditions, then maps the rows to
     * new instances of the template's class.
     */
    public List<IEntityClass> query(IEntityClass templateClass)
            throws    InstantiationException, IllegalAccessException,
                        SQLException, ClassNotFoundException,
                                IllegalArgumentException, 
                                InvocationTargetException, 
                                IOException, RelationEntityNotFoundException,
                    NoSuchMethodException, AnnotationNotFound {
        String sql = getCommandText(templateClass);
        return query(sql, templateClass.getClass() );
    }

    /**
     * Argument order is (candidate, ancestor); it is true when the candidate is the ancestor
     * itself or any subtype or implementor of it.
     */
    static public Boolean isInherited(Class obj, Class ancestor){

        return ancestor.isAssignableFrom(obj);
    }


    /**
     * Produces a FieldValue snapshot of one field. The name is the prefix plus the raw field name,
     * and the type and the enabled, modification and external flags are copied from the entity's
     * field object. The value is read through getValueFromField, with null defaults applied. The
     * entity class must carry TableAnnotation.
     */
    private IEntityField getField(
            Object classe, Field field)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, UnsupportedEncodingException,
            NoSuchMethodException {

        TableAnnotation ta = null;
        ta = classe.getClass().getAnnotation(TableAnnotation.class);
        String name = field.getName();
        String fieldName = ta.prefix() + name;
        String methodName = "get" + StringFunctions.upperCamelCase(name);
        Method getField = getMethod(classe.getClass(), methodName);
        IEntityField fieldObj = (IEntityField) getField.invoke(classe);
        FieldValue fieldValue = new FieldValue(fieldObj.getEntityClass());
        Boolean isExternal = fieldObj.isExternal();
        Boolean enabled = fieldObj.isEnabled();
        Boolean hasModificationValue = fieldObj.hasModification();
        Object value = null;
        value = getValueFromField(field, classe);
        fieldValue.setName(fieldName);
        fieldValue.setDataType(fieldObj.getDataType());
        fieldValue.setValue(value);
        fieldValue.setEnabled(enabled);
        fieldValue.setHasModification(hasModificationValue);
        fieldValue.setIsExternal(isExternal);
        return fieldValue;
    }
    
    /**
     * Maps method name to Method over the class and all superclasses. Superclasses are visited
     * after subclasses, so an entry from a higher class overwrites one with the same name from
     * below, and overloads of a name collapse into a single entry.
     */
    public static HashMap<String, Method> getAllMethods(Class classe) {
        HashMap<String, Method> methodList = new HashMap<>();
        List<Method> methods;
        Class tmpClass = classe;
        
        while (tmpClass != null) {
            methods = Arrays.asList(tmpClass.getDeclaredMethods());
            
            for(Method method : methods) {
                methodList.put(method.getName(), method);
            }

            tmpClass = tmpClass.getSuperclass();
        }

        return methodList;
    }

    /**
     * Looks up a no-arg method, as used for getters.
     */
    public static Method getMethod(Class classe, String methodName) throws SecurityException, NoSuchMethodException {
        return getMethod(classe, methodName, null);
    }
    
    /**
     * Searches declared methods of any visibility from the class upward and returns the first
     * match, so the nearest declaration wins. With obj set, the one parameter type must match
     * exactly; a subtype is not accepted. When nothing matches, it throws NoSuchMethodException
     * naming the class and the method.
     */
    public static Method getMethod(Class classe, String methodName, Class obj) throws SecurityException, NoSuchMethodException {
        Method method = null;
        Class tmpClass = classe;
        // Walks up the class hierarchy until the method is found
        while ((tmpClass != null) && (method==null)) {
            try {
                if (obj != null) {
                    method = tmpClass.getDeclaredMethod(methodName, obj);
                } else {
                    method = tmpClass.getDeclaredMethod(methodName);
                }
            } catch (Exception e) {
                    method = null;
            }
            tmpClass = tmpClass.getSuperclass();         
        }
        if (method==null){
            throw new NoSuchMethodException("Método "+classe.getName()+
                    "."+methodName+" não foi encontrado")
                    ;         
        }

        return method;
   }

    /**
     * With processNullToDefaultValues set, null Long, Integer and Double values become 0, String
     * becomes "", Date becomes the current time, BigDecimal becomes 0 and byte[] becomes an empty
     * array. Types not listed here return null.
     */
    private Object getValueFromField(Field field, Object classe) throws IllegalAccessException, IllegalAccessException, IllegalArgumentException, IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, NoSuchMethodException {
        String fieldName = field.getName();
        fieldName = StringFunctions.upperCamelCase(fieldName);
        String metodName = "get" + fieldName;
        Method metod;
        Object value = null;
        metod = getMethod(classe.getClass(), metodName);
        Class tipo = field.getType();

        // Branches compare the declared type exactly, so primitive types such as long or int match
        // none of them and yield null.
        if (tipo == Long.class) {
            value = (Long) (metod.invoke(classe));
            if ((processNullToDefaultValues) && (value == null)) {
                value = 0L;
            }
        } else if (tipo == Integer.class) {
            value = (Integer) (metod.invoke(classe));
            if ((processNullToDefaultValues) && (value == null)) {
                value = 0;
            }
        } else if (tipo == Double.class) {
            value = (Double) (metod.invoke(classe));
            if ((processNullToDefaultValues) && (value == null)) {
                value = 0d;
            }
        } else if (tipo == String.class) {
            value = (String) (metod.invoke(classe));
            if ((processNullToDefaultValues) && (value == null)) {
                value = "";
            }
        } else if (tipo == Date.class) {
            value = (Date) (metod.invoke(classe));
            if ((processNullToDefaultValues) && (value == null)) {
                value = new Date();
            }
        } else if (tipo == byte[].class) {
            value = (byte[]) (metod.invoke(classe));
            if (processNullToDefaultValues) {
                if (value == null) {
                    value = new byte[0];
                }
            }
        } else if (tipo == BigDecimal.class) {
            value = (BigDecimal) (metod.invoke(classe));
            if ((processNullToDefaultValues) && (value == null)) {
                value = new BigDecimal(0d);
            }
        } else if (isInherited(tipo, EntityField.class)) {
            Object objClass = metod.invoke(classe);
            List<Field> fields = getAllFields(objClass.getClass());
            Field valueField = null;
            for (Field f : fields) {
                fieldName = f.getName();
                if (fieldName.equalsIgnoreCase("Value")) {
                    valueField = f;
                }
            }
            if (valueField != null) {
                value = getValueFromField(valueField, objClass);
            }
        }
        return value;
    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull separates a stored zero from a null. A NULL column
     * gives null with defaults off and 0 with defaults on.
     */
    private void processInteger(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException {
        Integer value = res.getInt(fieldIndex);
        if (res.wasNull()) {
            value = null;
        }
        if(processNullToDefaultValues && (value==null)){
            value = 0;
        }
        field.setValue(value);
    }

    /**
     * Same null handling as processInteger: getLong gives 0 for NULL, and wasNull restores null
     * before the default is applied.
     */
    private void processLong(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException {
        Long value = res.getLong(fieldIndex);
        if (res.wasNull()) {
            value = null;
        }
        if(processNullToDefaultValues && (value==null)){
            value = 0L;
        }
        field.setValue(value);
    }

    /**
     * Same null handling as processInteger, with 0d as the default.
     */
    private void processDouble(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException {
        Double value = res.getDouble(fieldIndex);
        if (res.wasNull()) {
            value = null;
        }
        if(processNullToDefaultValues && (value==null)){
            value = 0d;
        }
        field.setValue(value);
    }

    /**
     * getBigDecimal returns null for SQL NULL, so no wasNull check is needed before the default
     * applies.
     */
    private void processBigDecimal(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException {
        BigDecimal value = res.getBigDecimal(fieldIndex);
        if(processNullToDefaultValues && (value==null)){
            value = new BigDecimal(0);
        }
        field.setValue(value);
    }

    /**
     * With charset none the driver decodes the text; otherwise the raw bytes are decoded with
     * stringCharSet. A null byte array stays null until the default turns it into an empty string.
     */
    private void processString(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException, UnsupportedEncodingException {
        String valueStr="";
        if ("none".equalsIgnoreCase(stringCharSet)) {
            valueStr = res.getString(fieldIndex);
        }else{
            byte[] valueByte = res.getBytes(fieldIndex);
            if (valueByte == null) {
                valueStr = null;
            }else{
                valueStr = new String(valueByte, stringCharSet);
            }
        }
        if(processNullToDefaultValues && (valueStr==null)){
            valueStr = "";
        }
        field.setValue(valueStr);
    }

    /**
     * The Timestamp is turned into a plain java.util.Date with the same millisecond time, so date
     * and time of day are both kept.
     */
    private void processTimeStamp(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException {
        Timestamp tStamp = res.getTimestamp(fieldIndex);
        Object value = (tStamp == null) ? null : new Date(tStamp.getTime());
        if (processNullToDefaultValues && (value==null)){
            value = new Date();
        }
        field.setValue(value);
    }

    /**
     * getDate returns a java.sql.Date, a subclass of Date, and it is stored as is; a null becomes
     * the current date and time when defaults are on.
     */
    private void processDate(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException {
        Date value = res.getDate(fieldIndex);
        if (processNullToDefaultValues && (value==null)){
            value = new Date();
        }
        field.setValue(value);
    }

    /**
     * Reads the whole binary stream into a byte array. When the driver returns no stream for a
     * NULL column, the field's value is left as it was and no default is applied.
     */
    private void processBlob(java.sql.ResultSet res, Integer fieldIndex, IEntityField field) throws SQLException, IOException {
        byte[] value = null;
        InputStream in = null;
        in = res.getBinaryStream(fieldIndex);
        if (in != null) {
            MemoryStream stream = new MemoryStream();
            stream.loadFromStream(in);
            value = stream.getBytes();
            if (processNullToDefaultValues && (value == null)) {
                value = new byte[0];
            }
            field.setValue(value);
        }
    }

    /**
     * Picks the reader by the runtime class of the field's current value, so the field must
     * already hold a typed non-null value. The column index comes from the metadata entry for the
     * column name; a name not in the metadata gives index -1 and nothing is read. Any exception,
     * including a null value or a bad charset, is rethrown as SQLException naming the field.
     */
    private void loadAttributeLangType(ContextLoadEntity context ) throws SQLException, UnsupportedEncodingException, IOException {
        try{
            Class tipo = context.getFieldProperty().getValue().getClass(); 
            EntityField field = context.getMetaData().getByName(context.getFieldName());
            Integer fieldIndex = -1 ;
            if (field!=null){
                fieldIndex = field.getColumnIndex();
            }

            if (fieldIndex != -1) {
                if (tipo == Long.class) {
                    processLong(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if (tipo == Integer.class) {
                    processInteger(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if (tipo == Double.class) {
                    processDouble(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if (tipo == BigDecimal.class) {
                    processBigDecimal(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if (tipo == String.class) {
                    processString(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if ((tipo == Date.class) && (context.fieldProperty.getDataType()==Types.FieldType.DateTime)) {
                    processTimeStamp(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if (tipo == Date.class) {
                    processDate(context.getResultSet(), fieldIndex, context.getFieldProperty());
                } else if (tipo == byte[].class) {
                    processBlob(context.getResultSet(), fieldIndex, context.getFieldProperty());
                }
            }
        }catch(Exception e){
            throw new SQLException("Falha ao ler conteúdo do campo " + context.getFieldName());
        }
    }

    /**
     * On the first pass for an EntityField, loadLangProperty is false, so foreign keys are handled
     * through processFieldProperties. That method re-enters here with the flag true, and the plain
     * value is then read instead of recursing again.
     */
    private void loadFieldPropFromResultSet( ContextLoadEntity context ) throws SQLException, IOException, RelationEntityNotFoundException, AnnotationNotFound, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
        Class tipo = context.getFieldProperty().getClass();
        
        if (isInherited(tipo, EntityField.class) && (!context.loadLangProperty)) {
            processFieldProperties(context );
        } else {
            loadAttributeLangType(context );
        }               
    }

    /**
     * Fills each related entity of a foreign-key field from the same result set row with the same
     * metadata, so the joined columns must appear in the row under the related entity's prefix. If
     * the field has no relation list, RelationEntityNotFoundException is thrown naming the field
     * and owning entity classes.
     */
    protected void processForeignKey( ContextLoadEntity context )
       throws   RelationEntityNotFoundException,
                AnnotationNotFound, IllegalAccessException,
                IllegalArgumentException, InvocationTargetException,
                NoSuchMethodException, SQLException, IOException{
        
        ContextLoadEntity oldContext;
        RelationDefinition definition;
        TableProperties table;
        FieldCollection metaData;
    
        Boolean isForeignKey = context.getFieldProperty().isForeignKey();
        if (isForeignKey) {
            List<RelationDefinition> relationDefinitions = context.getFieldProperty().getRelationEntities();
            if (relationDefinitions == null) {
                String msg = "Não existe Entidade relacional para a chave extrangeira atribuida ao elemento " +
                              context.getFieldProperty().getClass().getName();
                msg += " da Entidade " + context.getClasse().getClass().getName();
                throw new RelationEntityNotFoundException(msg);
            }
            for (int i = 0; i < relationDefinitions.size(); i++ ) {
                definition = relationDefinitions.get(i);
                IEntityClass relationEntity = definition.getRelationEntity();

                table = null;
                metaData = null;
                    metaData = context.getMetaData();
                    // The nested load reuses the context, so its state is restored afterwards
                    oldContext = new ContextLoadEntity();
                    oldContext.copyFrom( context );
                    // The related entity is filled in place, and the same object is returned.
                    relationEntity = loadAtributes(relationEntity, context.getResultSet(), context );
                    context.copyFrom(oldContext);
            }
        }        
    }


    /**
     * Works on a copy so the caller's context stays unchanged, and sets the field object itself as
     * the owner. Foreign keys are loaded first, and only when the owning entity, which must be an
     * EntityClass, has foreign keys enabled. Then the field's own value is read with
     * loadLangProperty set.
     */
    protected void processFieldProperties( ContextLoadEntity context)
        throws  RelationEntityNotFoundException,
                AnnotationNotFound, IllegalAccessException,
                IllegalArgumentException, InvocationTargetException,
                NoSuchMethodException, SQLException, IOException {
        ContextLoadEntity contextField = new ContextLoadEntity();
        contextField.copyFrom(context);
        
        String name = context.getName();
        name = StringFunctions.upperCamelCase(name);
        IEntityField fieldProp = context.getFieldProperty();
        contextField.setFieldProperty(fieldProp);
        contextField.setClasse(fieldProp);
        Boolean enabledForeignKeys = ((EntityClass) context.getClasse()).getEnabledForeignKeys();
        
        if (enabledForeignKeys) {
            processForeignKey(contextField );
        }        
        
        contextField.loadLangProperty = true;
        loadFieldPropFromResultSet( contextField );
        contextField.loadLangProperty = false;        
    }

    /**
     * Builds the column name as the prefix plus the raw field name, or the bare name for external
     * fields, and loads the value. It then clears the modification flag, so a freshly loaded field
     * reports no pending change.
     */
    private void loadFieldFromResultSet(ContextLoadEntity context )
            throws SQLException, IOException, RelationEntityNotFoundException,
            AnnotationNotFound, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException {
        Field field = context.getField();
        String name = field.getName();
        String fieldName;
        Boolean isExternal = Boolean.FALSE;
        EntityField fieldProp = (EntityField) context.getFieldProperty();
        isExternal =  fieldProp.isExternal();
        fieldName = name;
        if (!isExternal) {
            fieldName = context.getAnnotation().prefix() + fieldName;
        }
        context.setName(name);
        context.setFieldName(fieldName);
        loadFieldPropFromResultSet(context);
        fieldProp.setHasModification(Boolean.FALSE);
    }

    /**
     * True only when the entity's pending operation is Delete.
     */
    public static Boolean isDelete(IEntityClass entity) {
        return entity.getOperation() == Types.Operations.Delete;
    }

    /**
     * True only when the entity's pending operation is Insert.
     */
    public static Boolean isInsert(IEntityClass entity) {
        return entity.getOperation() == Types.Operations.Insert;
    }

    /**
     * Delegates the modification check to the entity itself.
     */
    public static Boolean hasModifyInClass(IEntityClass entity) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return entity.hasModify();
    }

    public String getStringCharSet() {
        return stringCharSet;
    }

    public void setStringCharSet(String stringCharSet) {
        this.stringCharSet = stringCharSet;
    }

    /**
     * Mutable state for loading one field. It holds the owning object, the field descriptor,
     * result set, raw and column names, table annotation, reflected field, metadata and the pass
     * flag. As a non-static inner class, each instance needs an enclosing EntityManager.
     */
    public class ContextLoadEntity{
        private Object classe;
        private IEntityField fieldProperty;
        private java.sql.ResultSet resultSet;
        private String name;
        private String fieldName;
        private TableAnnotation annotation;
        private Field field;
        private FieldCollection metaData;
        /**
         * False means an EntityField still needs its foreign keys processed; true means its plain
         * value should be read now.
         */
        private Boolean loadLangProperty = false;

        /**
         * Shallow copy of all nine references, used to take a snapshot before a nested load and to
         * restore it afterwards.
         */
        public void copyFrom( ContextLoadEntity source ){
            this.classe = source.getClasse();
            this.resultSet = source.getResultSet();
            this.name = source.getName();
            this.fieldName = source.getFieldName();
            this.annotation = source.getAnnotation();
            this.fieldProperty = source.getFieldProperty();
            this.field = source.getField();
            this.metaData = source.getMetaData();
            this.loadLangProperty = source.getLoadLangProperty();
        }

        public Object getClasse() {
            return classe;
        }

        public void setClasse(Object classe) {
            this.classe = classe;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public TableAnnotation getAnnotation() {
            return annotation;
        }

        public void setAnnotation(TableAnnotation annotation) {
            this.annotation = annotation;
        }

        public Field getField() {
            return field;
        }

        public void setField(Field field) {
            this.field = field;
        }

        public java.sql.ResultSet getResultSet() {
            return resultSet;
        }

        public void setResultSet(java.sql.ResultSet resultSet) {
            this.resultSet = resultSet;
        }

        public IEntityField getFieldProperty() {
            return fieldProperty;
        }

        public void setFieldProperty(IEntityField fieldProperty) {
            this.fieldProperty = fieldProperty;
        }

        public FieldCollection getMetaData() {
            return metaData;
        }

        public void setMetaData(FieldCollection metaData) {
            this.metaData = metaData;
        }


        public Boolean getLoadLangProperty() {
            return loadLangProperty;
        }

        public void setLoadLangProperty(Boolean loadLangProperty) {
            this.loadLangProperty = loadLangProperty;
        }
        
    }
}
