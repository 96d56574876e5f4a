/*
 * Fills the agent manager role with methods that do nothing: both link and unlink calls return
 * without effect, and every lookup, including _unlinkActor, returns null. No state is kept and
 * nothing is sent to a server, so callers must handle null results.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonAgent;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

/**
 * <b>Title:</b> AgentManagerRemoteImpl<br>
 * Remote agent manager; every operation is a no-op.
 */
public class AgentManagerRemoteImpl implements ILawsonAgentManager
{
	public void linkToActor(SecurityContext dc, LawsonAgent objToLink, LawsonActor objTargetToLink)
	  {
	    
	  }
	
	  public LawsonAgent _unlinkActor(SecurityContext dc, LawsonAgent objToUnlink)
	  {
	    return null;
	  }
	
	  public void unlinkActor(SecurityContext dc, LawsonAgent objToUnlink)
	  {
	   
	  }
	
	  public List findTypeByActor(SecurityContext dc, String agentType, ILawsonActor actor)
	  {
	    return null;
	  }
	
	  public LawsonAgent find(SecurityContext dc, Object agentKeys) 
	  {
	    return null;
	  }

}
