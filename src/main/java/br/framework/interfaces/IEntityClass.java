/*
 * Contract for entity objects. It holds query clauses as strings (condition, group by, order by),
 * the pending Types.Operations value and a month date, plus setupFields and a modification flag
 * read by hasModify and written by setHasModify.
 */
package br.framework.interfaces;

import br.framework.classes.helpers.Types;

import java.util.Date;

public interface IEntityClass {

    public void setCondition(String condition);

    public String getCondition();

    public Types.Operations getOperation();

    public void setOperation(Types.Operations operation);

    public String getGroupByCondition();

    public void setGroupByCondition(String groupByCondition);

    public String getOrderByCondition();

    public void setOrderByCondition(String orderByCondition);

    public Date getMonth();

    public void setMonth(Date Month);

    public void setupFields();

    public Boolean hasModify();

    public void setHasModify(Boolean hasModify);

}
