package com.pribedex.datatools.dependencies.ui.editors;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A helper class for managing images.
 */
public final class ImageRepository 
{
   /** Icon map in which the key is the URL and the value is the
    * Image. This can be retrieved with getImage(). The images are
    * disposed in dispose().
    */
   HashMap<String,Image> icons = new HashMap<String,Image>();

   /** CACHED display. */
   private Display display;

   /**
    * Constructor using fields.
    *
    * @param display   CACHEs Display
    */
   public ImageRepository(Display display)
   {
      this.display = display;
   }

   /**
    * Disposes of all icons.
    */
   public void dispose()
   {
      // Dispose of any icons
      for (Iterator<String> it = icons.keySet().iterator(); it.hasNext(); )
      {
         // Entries stay in the map after disposal, so getImage must not be called once this has
         // run.
         String iconURL = it.next();
         Image image = icons.get(iconURL);
         image.dispose();
      }
   }

   /**
    * Gets the image for the given resource path, creating and caching it on first use.
    *
    * @param iconURL   the resource path of the image
    * @return image corresponding to the specified icon
    */
   public Image getImage(String iconURL)
   {
      // The cache key is the exact path string, so two different strings for the same resource
      // create two images.
      Image image = icons.get(iconURL);
      if (image == null)
      {
         ImageDescriptor imageDesc = null;
         // Get the image descriptor 
         URL imageURL = getClass().getResource(iconURL);
         // getResource resolves the path against this class's package unless it starts with '/'. A
         // null URL gives JFace's missing-image descriptor.
         imageDesc = ImageDescriptor.createFromURL(imageURL);
         // Create icon from ImageDescriptor
         image = imageDesc.createImage(display);
         // Cache it
         icons.put(iconURL, image);
      }
      // The repository owns the returned image; callers must not dispose it.
      return image;
   }

   /**
    * Getter for display.
    *
    * @return display
    */
   public Display getDisplay()
   {
      return display;
   }
}
