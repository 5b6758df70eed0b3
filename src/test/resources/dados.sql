-- Linhas de exemplo: clientes, veiculo, filiais, pacote com precos.
insert into cicidade values (1, 'CAMPINAS', 'SP');
insert into cicidade values (2, 'SAO PAULO', 'SP');

insert into cipessoa values (12345678901, 1, 'JOAO DA SILVA', 'JOAO');
insert into clclient values (12345678901, 1, 1);
insert into ciendere values (1, 12345678901, 1, 2, 'RUA ANTIGA, 1', 'CENTRO', '', '1130000000', '11900000000', 'antigo@exemplo.com', 'N', 'S');
insert into ciendere values (2, 12345678901, 1, 1, 'RUA DAS FLORES, 100', 'CAMBUI', 'AP 12', '1933330000', '19999990000', 'joao@exemplo.com', 'S', 'S');

insert into cofilial values (1, 11222333000181, 2, 'CAMPINAS CENTRO', 3);
insert into ciendere values (10, 11222333000181, 2, 1, 'AV BRASIL, 500', 'GUANABARA', '', '1932320000', '', 'campinas@exemplo.com', 'S', 'S');
insert into cofilial values (2, 11222333000262, 2, 'SAO PAULO SUL', 2);
insert into ciendere values (11, 11222333000262, 2, 2, 'AV INTERLAGOS, 900', 'INTERLAGOS', '', '1150500000', '', 'sp@exemplo.com', 'S', 'S');

insert into cxmodelo values ('COROLLA', 'COROLLA XEI 2.0', 'SEDAN');
insert into cxcadast values ('ABC1D23', '9BR53ZEC4P0000001', 'COROLLA', 2022, 2023, 12345678901, '01', 1);
insert into cxcores values ('01', 'PRATA');

-- pacote REV10: um servico cobrado pela hora da faixa de preco, tres pecas
insert into cssintom values ('REV10', 'REVISAO 10.000 KM', 'S', 'R');
insert into csservic values (10, 'REV10SERV', 'REVISAO 10.000 KM', 2, 'HR', 1, 0, 1.0, 1.5, 1, 'OFI');
insert into csplaman values ('REV10', 'COROLLA', 10, 1.5, 0, 'OFI');
insert into csprecos values (1, 1, '2020-01-01', null, 80.00);
insert into cmprodut values ('FILTRO-OLEO', 'FILTRO DE OLEO', 'PC', 'FILTRO-OLEO');
insert into cmprodut values ('OLEO-5W30', 'OLEO 5W30', 'LT', 'OLEO-5W30');
insert into cmprodut values ('ARRUELA', 'ARRUELA DO BUJAO', 'PC', 'ARRUELA');
insert into csserpro values ('REV10', 'COROLLA', 10, 0, 'FILTRO-OLEO', 2, 50.00);
insert into csserpro values ('REV10', 'COROLLA', 10, 0, 'OLEO-5W30', 1, 0);
insert into csserpro values ('REV10', 'COROLLA', 10, 0, 'ARRUELA', 3, 0);
insert into cmpreest values (3, 'OLEO-5W30', '2020-01-01', null, '', 0, 30.00, 25.00, 28.00, 0);
insert into cmpreest values (1, 'ARRUELA', '2020-01-01', null, '', 0, 99.00, 0, 0, 0);
insert into cmprepro values (3, 'ARRUELA', '2020-01-01', null, '', 0, 20.00, 15.00, 18.00, 0);
insert into cmestoqu values (1, 'FILTRO-OLEO', 10, 2, 1, 0, 1, 4);
insert into cntpitem values (1, 'S');

-- agenda da filial 1: segunda 2030-01-07 e dia util; consultora e dois tecnicos com box
insert into chcalend values ('2030-01-07', 'U');
insert into voparam values (1, 'TOY', 'QAGE', 'TempoRec', '60');
insert into voparam values (1, 'TOY', 'QAGE', 'TempoMin', '30');
insert into voparam values (1, 'TOY', 'QAGE', 'ExpInicio', '08:00');
insert into voparam values (1, 'TOY', 'QAGE', 'ExpFim', '18:00');
insert into voparam values (1, 'TOY', 'QAGE', 'PesqAutomatica', 'S');
insert into coservid values (1, 'NE1', 'http://localhost:8091/');
insert into cstiprec values (1, 'C');
insert into cstiprec values (2, 'B');
insert into cstiprec values (3, 'T');
insert into cstabrec values (1, 1, 1, 'CONSULTORA ANA', 100, null, 0, 0, 'S');
insert into vpconsul values (100);
insert into coturage values (100, 1, '2020-01-01', null);
insert into coturnos values (1, 1, '08:00', '12:00');
insert into cstabrec values (20, 1, 3, 'TECNICO CARLOS', 200, null, 0, 0, 'S');
insert into cstabrec values (21, 1, 3, 'TECNICO DIEGO', 201, null, 0, 0, 'S');
insert into coturage values (200, 2, '2020-01-01', null);
insert into coturage values (201, 2, '2020-01-01', null);
insert into coturnos values (2, 1, '07:00', '18:00');
insert into cstabrec values (30, 1, 2, 'BOX 01', 0, 20, 1, 0, 'S');
insert into cstabrec values (31, 1, 2, 'BOX 02', 0, 21, 1, 0, 'S');
insert into csagerec (id_agerec, id_recurso, filial, dtagenda, hrinicio, hrfim, situacao, nroitem) values (0, 1, 1, '2030-01-07', '10:00', '11:00', 'A', 1);

-- gravacao do agendamento na filial 1
insert into voparam values (1, 'TOY', 'QAGE', 'EntAutomatica', '15');
insert into csservic values (11, 'ALINHAMENTO', 'ALINHAMENTO DE DIRECAO', 2, 'HR', 0, 120.00, 1.0, 0, 0, 'OFI');
insert into cspartfi values (1, 'SEDAN', 0.5, 0);
insert into cxmodrev values ('COROLLA', 1, 'REV10', 'REV');
insert into caparint values (1, 'FLYCHATS', 'REV');
insert into cstipoos values ('REV', 'V01');
insert into cttransa values ('V01', 1, 'V', 0);
insert into cnmaxorc values (1, 100);
