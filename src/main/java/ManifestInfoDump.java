import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

public class ManifestInfoDump
{
	public static void main( String[] args )
	{
		try
		{
			String manifest = args[0];

	        File inputFile = new File( manifest );

	        SAXBuilder saxBuilder = new SAXBuilder();

	        // Do not resolve external entities from the parsed manifest
	        saxBuilder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	        saxBuilder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

	        Document document = saxBuilder.build( inputFile );
	        
	        Element manifestEle = document.getRootElement();
	        
	        Namespace android = manifestEle.getNamespace( "android" );
	        
	        String pkg = manifestEle.getAttributeValue( "package" );
	        
	        // Every output line is lowercased and tagged "==>" with a kind prefix.
	        System.out.println( "==>PKG:" + pkg.toLowerCase() );
	        
	        for ( Element ele : manifestEle.getChildren( "uses-permission" ) )
	        {
	        	String val = ele.getAttributeValue( "name", android );
	        	
	        	System.out.println( "==>PERM:" + val.toLowerCase() );
	        }
	        
	        Element appEle = manifestEle.getChild( "application" );
	        
	        for ( Element ele : appEle.getChildren() )
	    	{
	    		String eleName = ele.getName();
	    		
	    		// Only components are dumped, and each must carry android:name; other children
	    		// such as meta-data, uses-library or profileable are skipped.
	    		if ( !eleName.toLowerCase().matches( "activity|activity-alias|service|receiver|provider" ) )
	    		{
	    			continue;
	    		}
	    		
	    		String compName = ele.getAttributeValue( "name", android );
	    		
	    		// Relative component names are resolved against the package
	    		if ( compName.startsWith( "." ) )
	    		{
	    			compName = pkg + compName;
	    		}
	    		
	    		System.out.println( "==>COMP:" + compName.toLowerCase() );
		        
	    		// Only the first intent-filter and its first action are read, so later filters and
	    		// actions add no CAPA or LAUN lines.
	    		Element ifEle = ele.getChild( "intent-filter" );
	    		
	    		if ( ifEle != null )
	    		{
	    			Element actionEle = ifEle.getChild( "action" );
			        
			        if ( actionEle != null )
			        {
			        	String actionVal = actionEle.getAttributeValue( "name", android );
			        	
			        	System.out.println( "==>CAPA:" + ( eleName + "/" + actionVal ).toLowerCase() );
			        	
			        	if ( "android.intent.action.main".equals( actionVal.toLowerCase() ) )
			        	{
			        		for ( Element categoryEle : ifEle.getChildren( "category" ) )
					        {
					        	String categoryVal = categoryEle.getAttributeValue( "name", android );
					        	
					        	if ( "android.intent.category.launcher".equalsIgnoreCase( categoryVal.toLowerCase() ) )
					        	{
					        		// This prints once for each launcher category in the filter,
					        		// so duplicate categories give duplicate lines.
					        		System.out.println( "==>LAUN:" + compName.toLowerCase() );
					        	}
					        }
			        	}
			        }
	    		}
		        
	    	}
		}
		catch ( Exception ex )
		{
			// Any failure, such as a missing argument or attribute, ends the dump, but lines
			// already printed stay, and the exit status tells the dump is incomplete.
			ex.printStackTrace();
			System.exit( 1 );
		} 
	}
}
