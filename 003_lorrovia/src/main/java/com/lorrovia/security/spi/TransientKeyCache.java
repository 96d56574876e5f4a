package com.lorrovia.security.spi;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenDataManagerRemoteImpl;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static, process-wide cache of transient keys fetched from the server. Key ages are measured
 * against estimated server time rather than the local clock, so clock skew between client and
 * server does not cause false expiry.
 */
class TransientKeyCache {
    /**
     * Null until the first refresh. Afterwards it is only ever replaced as a whole, never modified
     * here.
     */
    private static ArrayList<TransientKey> keyList;

    // Contains the difference between currentTime and the server time in milliseconds.
    private static Long serverTimeDifference;

    /**
     * Returns a list of transient keys for the current server.
     * @return An ArrayList containing the return keys.
     * @throws GeneralLawsonSecurityException
     */
    static ArrayList<TransientKey> getTransientKeys() throws GeneralLawsonSecurityException {
        // Check whether trace logging is enabled.
        boolean isTraceAccepted = getMessageProducer().acceptsTrace("com.lorrovia.security.spi.TransientKeyCache");

        if (isTraceAccepted) {
            // Log the fact that the method was entered.
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"getTransientKeys()", "none"}));
        }

        // If our list is still null, then we need to refresh it.
        if (keyList == null) {
            // Every method below reads keyList.get(0), so the list returned by a refresh must hold
            // at least one key.
            refreshKeyList();
        }

        // Grab the first key in the list.  If it is up to date, then just return
        // the current list.  If it is not up to date then refresh and return the
        // updated list.
        TransientKey firstKey = keyList.get(0);
        // Only the first key's timestamp decides whether the whole list is kept or refetched.
        Date timestamp = firstKey.getTimestamp();

        // Calculate current server time.
        Date currentServerTime = getCurrentServerTime();

        // Get the time difference between the current time and the timestamp of the first key.
        long timeDifference = currentServerTime.getTime() - timestamp.getTime();

        // If this difference is not negative and at most twice the key refresh interval then the key
        // should still be valid.  Otherwise it is too old and we should refresh
        // the list.
        boolean areKeysValid = timeDifference >= 0 && timeDifference <= TransientKey.KEY_REFRESH_INTERVAL * 2;
        // Kept when 0 <= age <= 2 * KEY_REFRESH_INTERVAL. For an interval of N ms, a key aged up
        // to 2N ms is reused. A timestamp later than server time gives a negative age and also
        // forces a refresh.
        if (areKeysValid) {
            if (isTraceAccepted) {
                getMessageProducer().logTrace("TransientKeyCache is valid, returning transient keys.");
            }
        }
        else {
            if (isTraceAccepted) {
                getMessageProducer().logTrace("TransientKeyCache is not valid, refreshing before returning transient keys.");
            }
            // The keys are no longer valid so refresh them and return the updated list afterwards.
            refreshKeyList();
        }

        if (isTraceAccepted) {
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {"getTransientKeys", "none"}));
        }

        return keyList;
    }

    /**
     * Checks if the current key cache is valid and a refresh does not need to be done.
     * @return True if the key cache is still valid, and false if it must be refreshed.
     * @throws GeneralLawsonSecurityException
     */
    static boolean isCurrent() throws GeneralLawsonSecurityException {
        // Check whether trace logging is enabled.
        boolean isTraceAccepted = getMessageProducer().acceptsTrace("com.lorrovia.security.spi.TransientKeyCache");

        if (isTraceAccepted) {
            // Log the fact that the method was entered.
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"isCurrent()", "none"}));
        }

        // If our list is still null, then we need to refresh it.
        if (keyList == null){
            refreshKeyList();
        }

        // Grab the first key in the list.  See if it checks out or not.
        TransientKey firstKey = keyList.get(0);
        // Validity here comes from TransientKey.isValid, not from the age window in
        // getTransientKeys, so the two checks can disagree. This method refreshes only when the
        // list was never loaded.
        boolean isValid = firstKey.isValid(getCurrentServerTime());

        if (isTraceAccepted) {
            getMessageProducer().logTrace("Checking if TransientKeyCache is current.");
            if (isValid) {
                getMessageProducer().logTrace("TransientKeyCache is current and up to date.");
            }
            else {
                getMessageProducer().logTrace("TransientKeyCache is not current and up to date.");
            }
        }

        if (isTraceAccepted) {
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {"isCurrent", "none"}));
        }

        return isValid;
    }

    /**
     * Refreshes the key list with a new list of keys for the current server.
     * @throws GeneralLawsonSecurityException can be thrown by the methods called from within this function.
     */
    static void refreshKeyList() throws GeneralLawsonSecurityException {
        // Check whether trace logging is enabled.
        boolean isTraceAccepted = getMessageProducer().acceptsTrace("com.lorrovia.security.spi.TransientKeyCache");

        if (isTraceAccepted) {
            // Log the fact that the method was entered.
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"refreshKeyList()", "none"}));
        }

        if (isTraceAccepted) {
            getMessageProducer().logTrace("Refreshing TransientKeyCache.");
        }

        // Create an AuthenDataRemoteManager so that we can get our list of keys.
        AuthenDataManagerRemoteImpl authenDataRemoteManager = new AuthenDataManagerRemoteImpl();

        // We're just passing in null as the list of transient keys so that the return value
        // will be our list of transient keys.
        keyList = authenDataRemoteManager.getTransientKeys(null);

        // Reached only if the remote call returned. An exception from it propagates and leaves the
        // previous list in place.
        if (isTraceAccepted) {
            getMessageProducer().logTrace("TransientKeyCache refreshed successfully.");
        }

        if (isTraceAccepted) {
            getMessageProducer().logTrace(new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {
                "refreshKeyList", "none"
            }));
        }
    }

    /**
     * Calculates the current server time using the current time and the difference between
     * the server time and the current time.
     * @return The current calculated server time.
     * @throws GeneralLawsonSecurityException
     */
    public static Date getCurrentServerTime() throws GeneralLawsonSecurityException {
        // Check whether trace logging is enabled.
        boolean isTraceAccepted = getMessageProducer().acceptsTrace("com.lorrovia.security.spi.TransientKeyCache");

        if (isTraceAccepted) {
            // Log the fact that the method was entered.
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"getCurrentTime()", "none"}));
        }

        // If the serverTimeDifference is set to null then get the time difference between
        // the server and the client.
        if (serverTimeDifference == null) {
            // Only the first call contacts the server. The difference is stored and reused for
            // every later call.
            if (isTraceAccepted) {
                getMessageProducer().logTrace("TransientKeyCache time difference not set from LawsonKeyManagement.");
                getMessageProducer().logTrace("Retrieving time difference.");
            }

            try {
                AuthenDataManagerRemoteImpl authenDataRemoteManager = new AuthenDataManagerRemoteImpl();
                String currentTimeString = authenDataRemoteManager.getServerTimeString(null);
                // The server string must match this pattern exactly, or parse throws and the call
                // fails.
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
                // The string carries no zone, so it is read in this JVM's default time zone. Any
                // zone mismatch with the server becomes part of the difference.
                Date currentTime = df.parse(currentTimeString);
                // Positive when the local clock is ahead. Local 10:00:05.000 against server
                // 10:00:00.000 gives 5000, so later calls report local time minus 5000 ms. The
                // local time is read after the reply arrives, so transfer delay is included.
                serverTimeDifference = new Date().getTime() - currentTime.getTime();
            }
            catch (ParseException e) {
                getMessageProducer().logError(new Message("Could not parse serverTimeString to SimpleDateFormat."), e);
                // A parse failure leaves serverTimeDifference null, so the next call retries the
                // server request.
                throw new GeneralLawsonSecurityException("security.authen.GOT_EXCEPTION", e);
            }
        }

        // Calculate the new time for the server's time by taking the current time and subtracting
        // our calculated time difference.
        Date currentTime = new Date(new Date().getTime() - serverTimeDifference);

        if (isTraceAccepted) {
            getMessageProducer().logTrace("TransientKeyCache time retrieved successfully.");
        }

        // Log the time difference.
        getMessageProducer().logTrace("Time difference is: " + serverTimeDifference + "ms.");

        if (isTraceAccepted) {
            getMessageProducer().logTrace(
                new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {"getCurrentTime", "none"}));
        }

        return currentTime;
    }

    private static SecurityMessageProducer getMessageProducer() {
        return Logger.getSecurityAssertionContextProducer();
    }
}
