package seo.spider.spider;

public class ContentSniffer {

  public static String detectMimeType(String texto) {
      // Detects the content type from the start of the text.
  
      texto = texto.replaceFirst("^\\s+", "");
  
      String comienzoTexto = texto.substring(0, Math.min(1000, texto.length()));
           
      comienzoTexto = comienzoTexto
              .replaceAll("(?m)<!--.*?(?:-->|$)","")
              .toLowerCase()
              .replaceAll("\\s+","");

  
      if (comienzoTexto.startsWith("<?xml")
              || comienzoTexto.startsWith("<urlset") || comienzoTexto.startsWith("<sitemapindex")) {              
          // If its xml it can have a html doctype witch has an "html" mark in the definition
           // This is taken into acount to aviod html doctypes in xml
          if (!comienzoTexto.contains("<!doctype")) {           
              return "application/xml";
          } 
      } 
      // If it does not start with a known format returns text/html
      return "text/html";
  }
}
