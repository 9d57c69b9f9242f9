/*
 * Wraps a UserId and a long uid as a JCE struct. writeTo serialises tId under tag 0 and lUid under
 * tag 1, and readFrom decodes those same tags, so any tag change must be made in both. display and
 * equals work over the same two fields.
 */
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetUserProfileReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Lazily built prototype handed to stream.read so it knows the type at tag 0; it is static, so
   * all instances share it after the first readFrom.
   */
  public static UserId cache_tId;
  public long lUid = 0L;
  public UserId tId = null;
  
  public GetUserProfileReq() {}
  
  public GetUserProfileReq(UserId userId, long uid)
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
    other = (GetUserProfileReq)other;
    // Both fields must match through JceUtil.equals; the getClass check above rules out other
    // types.
    return (JceUtil.equals(this.tId, ((GetUserProfileReq)other).tId)) && (JceUtil.equals(this.lUid, ((GetUserProfileReq)other).lUid));
  }
  
  public String className()
  {
    return "HUYA.GetUserProfileReq";
  }
  
  @Override
  public Object clone()
  {
    try
    {
      // This is a shallow copy, so tId is shared between the clone and the original.
      Object copy = super.clone();
      return copy;
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
  
  public String fullClassName()
  {
    return "com.duowan.HUYA.GetUserProfileReq";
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
      // The thrown exception never escapes, so hashCode returns 0 for every instance.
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
    setTId((UserId)stream.read(cache_tId, 0, false));
    // Reading lUid with its current value as the default argument mirrors how tag 1 is written.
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
    // When tId is null, tag 0 is omitted entirely, while tag 1 is always emitted, even when lUid
    // is 0.
    if (this.tId != null) {
      stream.write(this.tId, 0);
    }
    stream.write(this.lUid, 1);
  }
}
