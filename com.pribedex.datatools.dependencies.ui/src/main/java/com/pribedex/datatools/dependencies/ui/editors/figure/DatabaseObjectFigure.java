package com.pribedex.datatools.dependencies.ui.editors.figure;

import com.pribedex.datatools.dependencies.ui.editors.ImageRepository;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * The figure for an {@link DatabaseObject}. Shows type icon, type and name, with up and down arrow buttons to show
 * the referrers or the referred objects.
 */
public final class DatabaseObjectFigure extends Figure {
    /**
     * Image paths are resolved by imageRepository.getImage; the up arrow sits above the labels and
     * the down arrow below them.
     */
    private static final String UP_ARROW_URL = "/uparrow.gif";
    private static final String DOWN_ARROW_URL = "/downarrow.gif";
    /**
     * PropertyChangeEvent constant to be fired when user requests to see referrers of this object
     */
    public static final String SHOW_REFERERS = Messages.DatabaseObjectFigure_2;
    /**
     * PropertyChangeEvent constant to be fired when user requests to see objects referrd by this object
     */
    public static final String SHOW_REFERRED = "SHOW_REFERRED";
    /**
     * PropertyChangeEvent constant to be fired when this figure should be selected
     */
    public static final String SELECT_THIS_FIGURE = "SELECT_THIS_FIGURE";

    private static final int SELECTED_WIDTH = 3;
    private static final int UNSELECTED_WIDTH = 1;

    private Color normalObjectColor;
    private Color rootObjectColor;
    private DatabaseObject databaseObject;

    private Label nameLabel;
    private Label typeLabel;
    private Button referrersButton;
    private Button referredButton;
    private LineBorder theBorder;

    private ImageRepository imageRepository;

    /**
     * Constructor
     * 
     * @param databaseObject
     *            the DatabaseObject represented by this figure
     * @param imageRepository
     *            source of the images and the display
     */
    public DatabaseObjectFigure(final DatabaseObject databaseObject, final ImageRepository imageRepository) {
        this.databaseObject = databaseObject;
        this.imageRepository = imageRepository;
        // System colors are owned by the display, so this figure never disposes them.
        normalObjectColor = imageRepository.getDisplay().getSystemColor(SWT.COLOR_WHITE);
        rootObjectColor = imageRepository.getDisplay().getSystemColor(SWT.COLOR_GRAY);

        referrersButton = new Button(imageRepository.getImage(UP_ARROW_URL));
        // No border and no background, so only the arrow image shows on the button.
        referrersButton.setBorder(null);
        referrersButton.setBackgroundColor(null);
        referrersButton.setToolTip(new Label(Messages.DatabaseObjectFigure_5));

        referredButton = new Button(imageRepository.getImage(DOWN_ARROW_URL));
        referredButton.setBorder(null);
        referredButton.setBackgroundColor(null);
        referredButton.setToolTip(new Label(Messages.DatabaseObjectFigure_6));

        Image image = imageRepository.getImage(databaseObject.getImageURL());
        // Both texts are padded with one space on each side, so a type text of TABLE shows as "
        // TABLE ".
        typeLabel = new Label(new StringBuilder(" ").append(databaseObject.getTypeText()).append(" ").toString(), image);
        nameLabel = new Label(new StringBuilder(" ").append(databaseObject.getName()).append(" ").toString());

        ToolbarLayout layout = new ToolbarLayout();
        layout.setVertical(true);
        // Vertical stack in add order: up arrow, type, name, down arrow. Stretching the minor axis
        // gives each child the full figure width.
        layout.setStretchMinorAxis(true);
        setLayoutManager(layout);

        // show selected with a thicker border
        theBorder = new LineBorder(ColorConstants.black, UNSELECTED_WIDTH);
        setBorder(theBorder);
        setBackgroundColor(databaseObject.isRootObject() ? rootObjectColor : normalObjectColor);
        setForegroundColor(ColorConstants.black);
        // Opaque so the gray root background or the white normal background is actually filled.
        setOpaque(true);

        typeLabel.setForegroundColor(ColorConstants.black);
        nameLabel.setForegroundColor(ColorConstants.black);

        add(referrersButton);
        add(typeLabel);
        add(nameLabel);
        add(referredButton);

        referrersButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                showRelated(true);
            }

        });

        referredButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                showRelated(false);
            }

        });
    }

    /**
     * @param showReferrers
     *            whether to show referrers (true) or referred (false)
     */
    protected void showRelated(final boolean showReferrers) {
        // The old value false and the new value true always differ, so the property change always
        // reaches the listeners.
        firePropertyChange(showReferrers ? SHOW_REFERERS : SHOW_REFERRED, false, true);
        // The selection request is queued on the display thread, so it runs after the listeners
        // have handled the show request above.
        imageRepository.getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                firePropertyChange(SELECT_THIS_FIGURE, false, true);
            }
        });
    }

    /**
     * Selection is shown only by border width: 3 pixels when selected, 1 otherwise.
     */
    public void setSelected(final boolean selected) {
        if (selected) {
            theBorder.setWidth(SELECTED_WIDTH);
        } else {
            theBorder.setWidth(UNSELECTED_WIDTH);
        }

    }

}
