package com.lorrovia.security.authen;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple synchronized token cache. Provides two very basic mechanisms
 * <ul>
 * <li>get() - gets a token from the cache</li>
 * <li>add() - saves a token in the cache</li>
 * </ul>
 * A token older than the configured expire time is treated as invalid and removed
 * when it is fetched. Obviously the cache is synced when we modify it.
 */

class TokenCache
{

	/**
	 * Contains the tokens which will self expire.
	 */
	
	Map<String, TokenCache.TokenObject> _cache;
	
	/**
	 * Lifetime in milliseconds, counted from when add() stored the token. Only get() checks it.
	 */
	long _expireTimeMSec;


    /**
     * Constructor for the TokenCache.
     * @param expireTimeMSec The number of milliseconds after which a token expires.
     */
	public TokenCache(long expireTimeMSec)
    {
    	_expireTimeMSec = expireTimeMSec;
        // Plain HashMap. Every access in this class locks on the map itself.
        _cache = new HashMap<String, TokenCache.TokenObject>();
    }

    /**
     * Adds a token to the cache.
     * @param user The user for this token.
     * @param xferToken The token to store.
     * @return True if the token was saved, false otherwise.
     */
    public boolean add( String user, String xferToken )
    {
        long currentTime = System.currentTimeMillis();
        
        TokenObject tokenObj = new TokenObject( currentTime, user, xferToken );

        synchronized ( _cache )
        {
            // Keyed by the token alone, so adding the same token again replaces the earlier entry,
            // its user and its start time.
            _cache.put( xferToken, tokenObj );
        }
        
        // Always true, so callers cannot tell from the result whether an entry was replaced.
        return true;
    }
    
    /**
     * Checks whether a token is cached for the given user.
     * @param user The user associate with this token.
     * @param xferToken The UUID associated with the token on the server side.
     * @return True if the user/UUID combination matchees one already in the cache, false otherwise.
     */
    public boolean contains(String user, String xferToken)
    {
        synchronized ( _cache )
        {
        	// Neither checks expiry nor removes the entry. An expired token still counts here
        	// until get() or remove() drops it.
        	if ( _cache.containsKey( xferToken ) && _cache.get( xferToken ).getUser().equals( user ))
        		return true;
        }
        
    	return false;
    }

    /**
     * Gets the UUID based on a given string.  The token is removed from the cache before being returned. 
     * If it is already expired the token is removed from the cache and null is returned.
     * @param xferToken The string to use to find the token.
     * @return The UUID associated with the token on the server side.
     */
    public String get( String xferToken )
    {
        // Expiry is strict. With a 60000 ms lifetime and a token added at t=1000, a get at 61000
        // still returns it and one at 61001 does not.
        long currentTime = System.currentTimeMillis();
        
        TokenObject tokenObj = null;
        
        synchronized ( _cache )
        {
            tokenObj = _cache.remove( xferToken );
        }
        
        // Make sure it has not yet expired
        if (tokenObj != null && currentTime > tokenObj.getTime() + _expireTimeMSec )
        {
        	// Remove the token since it has expired
        	this.remove( xferToken );
        	
        	// Set the tokenObj to null so we can return null which means an invalid token
        	tokenObj = null;
        }
        
        if ( tokenObj == null )
        	return null;
        
        // It should be fetched once and then removed
        this.remove( xferToken );
        
        // By now the entry has been removed, so a token can be fetched successfully only once.
        return tokenObj.getXferToken();
    }
    
    /**
     * Removes the token from the cache.
     * @param xferToken The token to remove.
     * @return Always true.
     */
    public boolean remove( String xferToken )
    {
        synchronized ( _cache )
        {
            _cache.remove( xferToken );
        }
        
        return true;
    }


    /**
     * Contains the class definition for each token which we will store in the cache. 
     */
    
    class TokenObject
    {
        /**
         * Creation time in epoch milliseconds, from System.currentTimeMillis().
         */
        private long _time;
        private String _xferToken;
        private String _user;


        TokenObject( long time, String user, String xferToken )
        {
            _time = time;
            _user = user;
            _xferToken = xferToken;
        }


        long getTime()
        {
            return _time;
        }
        
        String getXferToken()
        {
            return _xferToken;
        }
        
        String getUser()
        {
        	return _user;
        }
    }

};
