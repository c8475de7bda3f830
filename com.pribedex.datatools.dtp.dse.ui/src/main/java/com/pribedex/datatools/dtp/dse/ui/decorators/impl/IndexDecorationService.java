/*
 * Decorates index nodes with a text suffix and an overlay icon. The suffix gathers the unique and
 * primary tags and, for hash and join indexes, the referenced tables after an arrow. It is wrapped
 * in parentheses for hash or join indexes and in brackets otherwise, and prefixed with the
 * anonymous label when the index name is blank. getNameList supplies the distinct table names,
 * qualified with their schema when it differs from the index's schema. The overlay is chosen by
 * precedence: primary, then join, then hash.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.IDecoration;

/**
 * Decoration service for indices
 * entities.
 * 
 *
 */

public final class IndexDecorationService extends AbstractTeradataDecorationService
{


    /** primary index decorator */
    private static final String PRMARY_INDEX_DECORATOR = "primaryindex_decorate.gif";

    /** join index decorator */
    private static final String JOIN_INDEX_DECORATOR = "joinindex.gif"; 

    /** hash index decorator */
    private static final String HASH_INDEX_DECORATOR = "hashindex.gif"; 

    /** Unique identifier - strings */
    private static final String UNIQUE = Messages.IndexDecorationService_1;

    /** Primary identifier */
    private static final String PRIMARY = Messages.IndexDecorationService_2;
    
    /** Anonymous index identifier */
    private static final String ANONYMOUS = Messages.IndexDecorationService_3;
    
    /** HASH index string */
    private static final String HASH = Messages.IndexDecorationService_0;
    
    
    /** Constructor. */
    public IndexDecorationService()
    {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.decorators.INodeDecorationService#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration)
    {
        String suffix = ""; //$NON-NLS-1$

        if (element instanceof Index)
        {
            Index index = (Index) element;

            // Uniqueness comes from the model flag, primary-ness from the PrimaryIndex type, so an
            // index can be both.
            boolean isUnique = index.isUnique();
            boolean isPrimary = index instanceof PrimaryIndex;
            
            //Add the unique and primary tags
            if(isUnique)
            {
                // Each tag starts with a space; the leading one is removed by the trim below.
                suffix += SPACE + UNIQUE;
            }
            
            if(isPrimary)
            {
                suffix += SPACE + PRIMARY;
            }
            
            if (element instanceof TeradataCatalogHashIndex)
            {
                // With tables A and B, this loop adds " -> A, B".
                ArrayList<String> tableNameList = getNameList((TeradataCatalogHashIndex) element);
                for (int i = 0; i < tableNameList.size(); i++)
                {
                    if (i == 0)
                    {
                        suffix += SPACE + ARROW + SPACE + tableNameList.get(i);
                    }
                    else
                    {
                        suffix += COMMA + SPACE + tableNameList.get(i);
                    }
                }
            }
            
            if (element instanceof TeradataCatalogJoinIndex)
            {
                ArrayList<String> tableNameList = getNameList((TeradataCatalogJoinIndex) element);
                for (int i = 0; i < tableNameList.size(); i++)
                {
                    if (i == 0)
                    {
                        suffix += SPACE + ARROW + SPACE + tableNameList.get(i);
                    }
                    else
                    {
                        suffix += COMMA + SPACE + tableNameList.get(i);
                    }
                }
            }
            
            // Example: with the unique label U and tables A and S.B on a join index, " U -> A,
            // S.B" trims to "U -> A, S.B".
            suffix = suffix.trim();
            
            //Paint out the unique and primary tags
            if(suffix.length() > 0)
            {
                // That join suffix becomes " (U -> A, S.B)". A plain unique, non-primary index
                // becomes " [U]".
                if (element instanceof TeradataCatalogJoinIndex || element instanceof TeradataCatalogHashIndex)
                {
                    suffix = SPACE + OPEN_PARENTHESIS + suffix + CLOSE_PARENTHESIS;
                }
                else
                {
                    suffix = SPACE + OPEN_BRACKET + suffix + CLOSE_BRACKET;
                }
            }
            
            //Add a string for anonymous indices
            String indexName = index.getName();
            // A null name skips the label. A blank name puts it in front of the wrapped part, or
            // alone when there is no suffix.
            if(indexName != null && indexName.trim().length() == 0)
            {
                suffix = ANONYMOUS + suffix;
            }
            
            // The suffix may be empty, for example for a non-unique, non-primary index with a
            // non-null name that is not blank.
            decoration.addSuffix(suffix);
            
            //Add the appropriate icon
            if (isPrimary)
            {
                // Primary wins over the type-based icons. Other index kinds get no overlay.
                decoration
                        .addOverlay(getImageDescriptorForIconFilename(PRMARY_INDEX_DECORATOR));
            }
            else if (element instanceof TeradataCatalogJoinIndex)
            {
                decoration
                        .addOverlay(getImageDescriptorForIconFilename(JOIN_INDEX_DECORATOR));
            }
            else if (element instanceof TeradataCatalogHashIndex)
            {
                decoration
                        .addOverlay(getImageDescriptorForIconFilename(HASH_INDEX_DECORATOR));
            }
        }
    }

    /**
     * @param index
     * @return the distinct names of the tables referenced by the index members
     */
    private ArrayList<String> getNameList(Index index)
    {
        // Entries keep first-seen order, and members that are not IndexMember are skipped.
        ArrayList<String> nameList = new ArrayList<>();
        EList members = index.getMembers();
        for (Object member : members)
        {
            if (member instanceof IndexMember)
            {
                IndexMember indMember = (IndexMember) member;
                Column column = indMember.getColumn();
                String tableName = column.getTable().getName();
                // Schema names are compared ignoring case: sales and SALES count as equal. A
                // column from schema HR while the index is in SALES yields HR.EMP.
                if (!column.getTable().getSchema().getName()
                        .equalsIgnoreCase(index.getSchema().getName()))
                {
                    tableName = column.getTable().getSchema().getName() + "." //$NON-NLS-1$
                            + tableName;
                }
                // Several columns from one table produce a single entry.
                if (!nameList.contains(tableName))
                {
                    nameList.add(tableName);
                }
            }
        }
        return nameList;
    }

}
