<%@ page contentType="text/html; charset=UTF-8" %>
<p>This wizard sets up a user: the user profile, the user's tasks and the work categories of each task. Press Next Step to begin.</p>
