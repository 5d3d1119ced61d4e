/*
 * Adapts a set of pluggable parsers to the DataAccess interface for one source object of type DS.
 * The constructor builds a shared ParserPacket and the resolvers, then hands the ObjectResolver to
 * every parser. List, projection, update and remove follow the same three steps: aroundParser
 * creates a Context from the source and the arguments, DSUtils fills it using the packet, and
 * aroundParser executes it. Find, save and destroy go straight to aroundParser, and transaction
 * calls go to the TxManager.
 */
package net.dalledex.daf4j.ds;

import java.util.List;
import java.util.Map;

import net.dalledex.daf4j.DataAccess;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;

public class DataSource<Context, BasicElement, DS> implements DataAccess {
    /**
     * Drives every operation, and it is also stored in the packet, so it is shared with the
     * parsers that the packet reaches.
     */
    private final AroundParser<Context, BasicElement, DS> aroundParser;
    /**
     * Passed unchanged to every aroundParser call that opens, saves to or destroys the source;
     * this class never reads it itself.
     */
    private final DS source;
    private final ParserPacket<Context, BasicElement, DS> parserPacket;
    private final TxManager txManager;

    protected DataSource(ConditionParser<Context, BasicElement> conditionParser,
                         ExpressionParser<Context, BasicElement> expressionParser,
                         AndOrParser<Context, BasicElement> andOrParser,
                         AroundParser<Context, BasicElement, DS> aroundParser,
                         QueryParameterParser<Context, BasicElement> queryParameterParser,
                         EntityDataParser<Context, BasicElement> entityDataParser,
                         UpdateEntryParser<Context, BasicElement> updateEntryParser,
                         TxManager txManager,
                         DS source) {
        this.aroundParser = aroundParser;
        this.txManager = txManager;
        this.source = source;

        // The condition and expression resolvers depend only on their parsers, so they can exist
        // before the packet; they are attached to it later by setResolvers.
        final ConditionResolver<Context, BasicElement> conditionResolver = new ConditionResolver<>(conditionParser);
        final ExpressionResolver<Context, BasicElement> expressionResolver = new ExpressionResolver<>(expressionParser);

        parserPacket = new ParserPacket<>(andOrParser,
                aroundParser,
                conditionParser,
                entityDataParser,
                expressionParser,
                queryParameterParser,
                updateEntryParser,
                txManager);

        // here is a cycle dependency : 
        // objectResolver ==* parserPacket
        // that means we need to set two after each other
        aroundParser.setParserPacket(parserPacket);

        // Must come after the packet is built, because the ObjectResolver constructor reads
        // parserPacket.entityDataParser from it.
        ObjectResolver<Context, BasicElement> objectResolver = new ObjectResolver<>(conditionResolver, expressionResolver, parserPacket);

        // Until this call the packet's resolver fields are null, so any code that reads them
        // through the packet before this point sees null.
        parserPacket.setResolvers(conditionResolver, expressionResolver, objectResolver);

        // Every parser gets the same ObjectResolver, so nested conditions, expressions and values
        // are all resolved through one shared dispatcher.
        andOrParser.setObjectResolver(objectResolver);
        this.aroundParser.setObjectResolver(objectResolver);
        queryParameterParser.setObjectResolver(objectResolver);
        updateEntryParser.setObjectResolver(objectResolver);
        conditionParser.setObjectResolver(objectResolver);
        expressionParser.setObjectResolver(objectResolver);
    }

    @Override
    public <En> En find(Class<En> entityClass, Object pkValue) {
        try {
            return aroundParser.find(source, entityClass, pkValue);
        } catch (Exception e) {
            // Any exception, checked or not, is wrapped in a new RuntimeException, so callers see
            // the original only as its cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public <En> List<En> list(En entity, Where whereClause, QueryParameter parameter) {
        try {
            Context context =
                    aroundParser.initiateList(source, entity, whereClause, parameter);

            // Works on the context passed in; unlike update and remove, no returned context
            // replaces it.
            DSUtils.listGenerationProcess(context, whereClause, parameter, parserPacket);

            // The cast is unchecked: the elements returned by executeList are not verified as En
            // here, so a wrong type fails only when the caller uses an element.
            @SuppressWarnings("unchecked")
            List<En> result = (List<En>) aroundParser.executeList(context);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Map<String, Object>> projection(Object entity, Where whereClause, QueryParameterWithFocus parameter) {
        try {
            Context context =
                    aroundParser.initiateProjection(source, entity, whereClause, parameter);

            DSUtils.projectionGenerationProcess(context, whereClause, parameter,
                    parserPacket);

            return aroundParser.executeProjection(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(Object entity, Where whereClause, UpdateEntry[] entries) {
        try {
            Context context =
                    aroundParser.initiateUpdate(source, entity, whereClause, entries);

            // The generation step may return a different Context, and executeUpdate receives
            // whichever one it returns; remove does the same.
            context =
                    DSUtils.updateGenerationProcess(context, whereClause, entries,
                            parserPacket);

            aroundParser.executeUpdate(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void remove(Object entity, Where whereClause) {
        try {
            Context context =
                    aroundParser.initiateRemove(source, entity, whereClause);

            context =
                    DSUtils.removeGenerationProcess(context, whereClause, parserPacket);

            aroundParser.executeRemove(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void save(Object[] entities) {
        try {
            aroundParser.save(source, entities);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void txBegin() {
        // Transaction calls go to the TxManager without the RuntimeException wrapping that the
        // data methods use.
        txManager.txBegin();
    }

    @Override
    public void txCommit() {
        txManager.txCommit();
    }

    @Override
    public void txRollback() {
        txManager.txRollback();
    }

    @Override
    public void destroy() {
        aroundParser.destroy(source);
    }

}
