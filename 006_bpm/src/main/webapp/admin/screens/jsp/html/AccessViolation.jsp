<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>BPM Administration - access denied</title></head>
<body><h2>Access denied</h2>
<p>Your user is not assigned to a BPM administrator task.</p></body></html>
