package kz.mellavia.rest;

import kz.mellavia.aspect.SecurityGroup;

import org.springframework.stereotype.Controller;

/**
 * Базовый класс для всех Rest контроллеров, для полиморфизма
 */
@Controller
@SecurityGroup("NEDB_DEV_GROUP")
public class RestHandler {
    public Class getResourceClass(){return null;}
}
