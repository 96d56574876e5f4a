<%-- The rule builder page's back end: the page posts its request parameters (action verify or init,
     javascript_rule, secobject_type, secobject_name, secclass_name, user_id, profile_id,
     productLine_id, subobjectname) and reads the XML reply. --%><%@ page contentType="text/xml; charset=ISO-8859-1"
    import="com.lorrovia.lawsec.RulesEngine.ExpBuilderComEngine" %><%
    ExpBuilderComEngine engine = new ExpBuilderComEngine();
    engine.process(request, response);
    out.print(engine.getXMLResponse());
%>
