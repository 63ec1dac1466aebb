/*
 * Holds one departure or service: its time, origin, destination, platform, operator, train type,
 * flags and lists of stops and alternatives, filled in through setters after construction.
 * Formatting helpers turn the date into "HH:mm", the duration into a short delay-like label and
 * the train type into an abbreviation. The object is Serializable, so all its fields travel with
 * it when serialized.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Journey
  implements Serializable
{
  private Date date;
  private String origin;
  private String destination;
  private int duration;
  private String platform;
  private String operator;
  private String via;
  private String trainType;
  private String note;
  private ArrayList<String> stops;
  private ArrayList<String> alternatives;
  private long timestamp;
  private boolean cancelled = false;
  private boolean delayed = false;
  private String comment;
  
  public Journey(long timestamp, Date date, String origin, String trainType)
  {
    this.timestamp = timestamp;
    this.date = date;
    this.origin = origin;
    // Destination starts equal to the origin until setDestination replaces it.
    destination = origin;
    this.trainType = trainType;
    // Both lists start empty and are returned directly by their getters, so callers that change
    // them change this journey.
    stops = new ArrayList();
    alternatives = new ArrayList();
  }
  
  public void setDuration(int duration)
  {
    this.duration = duration;
  }
  
  public void setDestination(String destination)
  {
    this.destination = destination;
  }
  
  public void setVia(String via)
  {
    this.via = via;
  }
  
  public void setCancelled(boolean cancelled)
  {
    this.cancelled = cancelled;
  }
  
  public void setPlatform(String platform)
  {
    this.platform = platform;
  }
  
  public void setOperator(String operator)
  {
    this.operator = operator;
  }
  
  public void setComment(String comment)
  {
    this.comment = comment;
  }
  
  public void addStop(String stop)
  {
    stops.add(stop);
  }
  
  public void addAlternative(String alternative)
  {
    alternatives.add(alternative);
  }
  
  public Date getDate()
  {
    return date;
  }
  
  /**
   * Gives null when no date is set; Locale.US keeps the digits in ASCII whatever the device
   * locale.
   */
  public String formatTime()
  {
    if (date != null) {
      return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }
    return null;
  }
  
  public int getDuration()
  {
    return duration;
  }
  
  // Rounds the duration to half units and renders it as e.g. "+1½".
  public String formatDuration()
  {
    // duration / 30 is integer division, so truncation happens before Math.round. E.g. 95 gives d
    // = 3, and 29 or less gives 0 and an empty string.
    double d = Math.round(duration / 30);
    if (d == 0.0D) {
      return "";
    }
    String prefix = "";
    // Only a positive d gets a "+" sign; zero has already returned.
    if (d > 0.0D) {
      prefix = "+";
    }
    // A single odd half below one whole shows only the fraction, e.g. duration 45 gives d = 1 and
    // "+½".
    if ((d % 2.0D != 0.0D) && (d / 2.0D < 1.0D)) {
      return prefix + "½";
    }
    // Odd halves keep the "½" only below 300. E.g. 95 gives d = 3 and "+1½", but 330 gives d = 11,
    // skips this branch and falls through to "+5".
    if ((d % 2.0D != 0.0D) && (duration < 300)) {
      return prefix + (int)Math.floor(d / 2.0D) + "½";
    }
    // The cast applies before the division, so (int)d / 2 is integer division and drops any half.
    return prefix + (int)d / 2;
  }
  
  public String getPlatform()
  {
    return platform;
  }
  
  public String getVia()
  {
    return via;
  }
  
  public String getDestination()
  {
    return destination;
  }
  
  public String getOrigin()
  {
    return origin;
  }
  
  public String getNote()
  {
    return note;
  }
  
  public ArrayList<String> getStops()
  {
    return stops;
  }
  
  /**
   * Matching is case-insensitive through the Locale.US lowercase copy. Several replacement and
   * ordinary bus types all collapse to "Bus". A null train type returns null even when an operator
   * is set.
   */
  public String getShortType()
  {
    if (trainType == null) {
      return null;
    }
    String type = trainType.toLowerCase(Locale.US);
    if (type.equals("stoptrein")) {
      return "St";
    }
    if (type.equals("sprinter")) {
      return "Spr";
    }
    if (type.equals("sneltrein")) {
      return "Sn";
    }
    if (type.equals("intercity")) {
      return "IC";
    }
    if (type.equals("ice international")) {
      return "ICE";
    }
    if (type.equals("thalys")) {
      return "Tha";
    }
    if (type.equals("fyra")) {
      return "Fyra";
    }
    if (type.equals("intercity direct")) {
      return "IC d";
    }
    if (type.equals("hsn")) {
      return "HSN";
    }
    if (type.equals("int. trein")) {
      return "Int";
    }
    if (type.equals("internationale trein")) {
      return "Int";
    }
    if (type.equals("bus i.p.v. trein")) {
      return "Bus";
    }
    if (type.equals("stopbus i.p.v. trein")) {
      return "Bus";
    }
    if (type.equals("snelbus i.p.v. trein")) {
      return "Bus";
    }
    if (type.equals("stopbus")) {
      return "Bus";
    }
    if (type.equals("bus")) {
      return "Bus";
    }
    if (type.equals("snelbus")) {
      return "Bus";
    }
    if (type.equals("nsb")) {
      return "Bus";
    }
    if (type.equals("nss")) {
      return "Bus";
    }
    if (type.equals("tram")) {
      return "Tram";
    }
    if (type.equals("tram i.p.v. trein")) {
      return "Tram";
    }
    if (type.equals("metro i.p.v. trein")) {
      return "Metro";
    }
    if (type.equals("euronight")) {
      return "EN";
    }
    if (type.equals("citynightline")) {
      return "CNL";
    }
    if (type.equals("speciale trein")) {
      return "Spc";
    }
    if (type.equals("stoomtrein")) {
      return "Stm";
    }
    if (type.equals("extra trein")) {
      return "Extr";
    }
    // For an unlisted type, an operator of nsb or nss still maps to "Bus"; otherwise the operator
    // name itself, possibly null, becomes the label.
    if ((operator != null) && (operator.toLowerCase(Locale.US).equals("nsb"))) {
      return "Bus";
    }
    if ((operator != null) && (operator.toLowerCase(Locale.US).equals("nss"))) {
      return "Bus";
    }
    return operator;
  }
  
  public ArrayList<String> getAlternatives()
  {
    return alternatives;
  }
  
  public long getTimestamp()
  {
    return timestamp;
  }
  
  public String getComment()
  {
    return comment;
  }
  
  public boolean isDelayed()
  {
    return delayed;
  }
  
  public boolean isCancelled()
  {
    return cancelled;
  }
  
  public void setDelayed(boolean delayed)
  {
    this.delayed = delayed;
  }
  
  public void setNote(String note)
  {
    this.note = note;
  }
  
  public String toString()
  {
    // A missing date or train type shows as the text "null" here, since formatTime returns null
    // and string concatenation prints it.
    return formatTime() + " " + trainType + " " + origin;
  }
  
  public void setCode(String code) {}
  
  public void setSequence(int sequence) {}
  
  public void attachStop(Station station) {}
}
