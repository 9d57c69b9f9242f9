/*
 * Holds a UserId and a long uid and moves them to and from the JCE tagged binary format. writeTo
 * puts tId at tag 0 and lUid at tag 1, and readFrom reads the same tags back, so the two methods
 * must keep their tag numbers in step. display renders both fields for debugging, and equals
 * compares them field by field.
 */
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetUserHDAvatarReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Shared template that readFrom passes to the stream to say which struct type tag 0 holds; it is
   * created once, on the first read, and used by every instance.
   */
  public static UserId cache_tId;
  public long lUid = 0L;
  public UserId tId = null;
  
  public GetUserHDAvatarReq() {}
  
  public GetUserHDAvatarReq(UserId userId, long uid)
  {
    this.tId = userId;
    this.lUid = uid;
  }
  
  @Override
  public void display(StringBuilder builder, int indent)
  {
    JceDisplayer displayer = new JceDisplayer(builder, indent);
    displayer.display(this.tId, "tId");
    displayer.display(this.lUid, "lUid");
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (getClass() != other.getClass()) {
      return false;
    }
    other = (GetUserHDAvatarReq)other;
    // JceUtil.equals handles the nested struct and the primitive long, so two requests are equal
    // only when both fields match.
    return (JceUtil.equals(this.tId, ((GetUserHDAvatarReq)other).tId)) && (JceUtil.equals(this.lUid, ((GetUserHDAvatarReq)other).lUid));
  }
  
  public String className()
  {
    return "HUYA.GetUserHDAvatarReq";
  }
  
  @Override
  public Object clone()
  {
    try
    {
      // Object.clone gives a shallow copy, so the clone and the original share the same tId
      // object.
      Object copy = super.clone();
      return copy;
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
  
  public String fullClassName()
  {
    return "com.duowan.HUYA.GetUserHDAvatarReq";
  }
  
  public long getLUid()
  {
    return this.lUid;
  }
  
  public UserId getTId()
  {
    return this.tId;
  }
  
  @Override
  public int hashCode()
  {
    try
    {
      // The exception is thrown and caught straight away, so every instance hashes to 0 and equal
      // objects always share a hash.
      throw new Exception("Need define key first!");
    }
    catch (Exception e) {}
    return 0;
  }
  
  @Override
  public void readFrom(JceInputStream stream)
  {
    if (cache_tId == null) {
      cache_tId = new UserId();
    }
    // The third argument, false, marks both fields as optional on read.
    setTId((UserId)stream.read(cache_tId, 0, false));
    setLUid(stream.read(this.lUid, 1, false));
  }
  
  public void setLUid(long uid)
  {
    this.lUid = uid;
  }
  
  public void setTId(UserId userId)
  {
    this.tId = userId;
  }
  
  @Override
  public void writeTo(JceOutputStream stream)
  {
    // A null tId is skipped, so tag 0 is left out of the output, while lUid at tag 1 is always
    // written.
    if (this.tId != null) {
      stream.write(this.tId, 0);
    }
    stream.write(this.lUid, 1);
  }
}
