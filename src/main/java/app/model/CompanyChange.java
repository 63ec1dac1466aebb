/*
 * Represents a switch between transport operators from one leg of a trip to the next, holding the
 * operator of the leg before and the leg after. The static check decides whether such a switch
 * exists. Missing operators, identical operators and the listed cooperating pairs do not count as
 * a change.
 */
package app.model;

import java.util.ArrayList;

public class CompanyChange
  extends Leg
{
  protected String fromCompany;
  protected String toCompany;
  
  public CompanyChange(Leg fromLeg, Leg toLeg)
  {
    super("CompanyChange", 0L);
    fromCompany = fromLeg.getOperator();
    toCompany = toLeg.getOperator();
  }
  
  // Operator pairs that cooperate are not treated as a change of company.
  public static boolean isCompanyChange(Leg fromLeg, Leg toLeg)
  {
    if ((fromLeg.getOperator() == null) || (toLeg.getOperator() == null)) {
      return false;
    }
    String fromOperator = fromLeg.getOperator();
    String toOperator = toLeg.getOperator();
    if (fromOperator.equals(toOperator)) {
      return false;
    }
    // Both operators go into one list so each pair test matches in either direction, e.g. NS→GVB
    // and GVB→NS both return false.
    ArrayList operators = new ArrayList();
    operators.add(fromOperator);
    operators.add(toOperator);
    if ((operators.contains("NS")) && (operators.contains("NS International"))) {
      return false;
    }
    if ((operators.contains("NS")) && (operators.contains("R-net"))) {
      return false;
    }
    if ((operators.contains("Arriva")) && (operators.contains("Breng"))) {
      return false;
    }
    if ((operators.contains("NS")) && (operators.contains("GVB"))) {
      return false;
    }
    if ((operators.contains("NS")) && (operators.contains("RET"))) {
      return false;
    }
    return true;
  }
  
  public String getToCompany()
  {
    return toCompany;
  }
  
  public String getFromCompany()
  {
    return fromCompany;
  }
}
