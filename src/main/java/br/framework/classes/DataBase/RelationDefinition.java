/*
 * Holds one join from a field to another entity: the related entity, the join type and the fields
 * that join them. EntityField.addRelationEntity creates one per relation and fills all three
 * parts.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;

import java.io.Serializable;

public class RelationDefinition implements Serializable {
    private EntityClass relationEntity;
    private Types.JoinType joinType;
    private StringList joinFields;
    
    public RelationDefinition() {
        // Starts as an empty list, but setJoinFields replaces it with whatever is passed,
        // including null.
        joinFields=new StringList();
    }
    
    public EntityClass getRelationEntity() {
        return relationEntity;
    }

    public void setRelationEntity(EntityClass relationEntity) {
        this.relationEntity = relationEntity;
    }

    public Types.JoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(Types.JoinType joinType) {
        this.joinType = joinType;
    }

    public StringList getJoinFields() {
        return joinFields;
    }

    public void setJoinFields(StringList joinFields) {
        this.joinFields = joinFields;
    }
    
    
}
